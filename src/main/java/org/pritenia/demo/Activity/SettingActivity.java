/*
 * Runs the settings screen. It links to language selection and alert history, toggles a stored
 * data-usage flag, opens an email composer for feedback, and hosts the same seven-entry side
 * drawer as the other screens. onCreate reads the data-usage preference into the switch and into
 * isSwitchData; onClick later flips both together and writes the new value back as "Y" or "N". The
 * language button passes the stored language code and nation string to SelectNationActivity, which
 * reads the code only when the string is present. Back presses use the same two-press exit timing
 * as the other drawer screens.
 */
package org.pritenia.demo.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import org.pritenia.R;
import org.pritenia.demo.Adapter.MenuListAdapter;
import org.pritenia.demo.Domain.MenuList;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "SettingActivity";

    Button language_select, push_noti, data_noti, feedback;
    ImageView language_select_more, push_select_more, menu, cancel;
    PreferencesLib pref = null;
    BBBClient bbc = null;
    BBBLib bib = null;
    SettingActivity setting = null;
    ListView menuList = null;
    boolean isSwitchPush = true;
    /**
     * Copy of the switch's checked state. Taps on data_noti branch on this field, not on the
     * switch itself, so the two have to change together.
     */
    boolean isSwitchData = false;

    private DrawerLayout drawerLayout;
    private View drawerView;
    Switch dataChk;

    double initTime = 0;

    TextView title, feedback_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setting = this;
        pref = new PreferencesLib(this);
        bib = new BBBLib(this);

        language_select = (Button) findViewById(R.id.language_select);
        push_noti = (Button) findViewById(R.id.push_noti);
        data_noti = (Button) findViewById(R.id.data_noti);
        feedback = (Button) findViewById(R.id.feedback);

        language_select_more = (ImageView) findViewById(R.id.language_select_more);
        push_select_more = (ImageView) findViewById(R.id.push_select_more);

        menu = (ImageView) findViewById(R.id.menu);
        dataChk = (Switch) findViewById(R.id.dataChk);

        title = (TextView) findViewById(R.id.title);
        feedback_desc = (TextView) findViewById(R.id.feedback_desc);

        language_select.setOnClickListener(this);
        push_noti.setOnClickListener(this);
        data_noti.setOnClickListener(this);
        feedback.setOnClickListener(this);

        language_select_more.setOnClickListener(this);
        push_select_more.setOnClickListener(this);

        menu.setOnClickListener(this);

        // Only the exact string "Y" turns the switch on; "N" or any other stored value leaves it
        // off.
        if (pref.getDataUsage().equals("Y")) {
            dataChk.setChecked(true);
        } else {
            dataChk.setChecked(false);
        }

        // Copied after setChecked so the field starts out equal to the stored preference.
        isSwitchData = dataChk.isChecked();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);

        menuList = (ListView) findViewById(R.id.drawer_menulist);

        ArrayList menuLists = new ArrayList<MenuList>();
        MenuList menuList1 = new MenuList(getString(R.string.home));
        MenuList menuList2 = new MenuList(getString(R.string.bbbVolunteerHowToUse));
        MenuList menuList3 = new MenuList(getString(R.string.bbbCampaign));
        MenuList menuList4 = new MenuList(getString(R.string.howToUseApp));
        MenuList menuList5 = new MenuList(getString(R.string.priteNiaMoreInformation));
        MenuList menuList6 = new MenuList(getString(R.string.privacyStatement));
        MenuList menuList7 = new MenuList(getString(R.string.settings));

        menuLists.add(menuList1);
        menuLists.add(menuList2);
        menuLists.add(menuList3);
        menuLists.add(menuList4);
        menuLists.add(menuList5);
        menuLists.add(menuList6);
        menuLists.add(menuList7);

        MenuListAdapter menuListAdapter = new MenuListAdapter(this,R.layout.menu_list_item, menuLists,menuLists.size());

        cancel = (ImageView) drawerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        menuList.setAdapter(menuListAdapter);

        final Typeface hggLight_20 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        final Typeface hggLight_40 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        final Typeface hggLight_60 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_60g);
        final Typeface hggLight_80 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);

        int langSet = 1;
        langSet = pref.getSelectLangPre();

        // Codes 2 and 3 keep the layout typefaces; every other code, including the default 1, gets
        // the bundled fonts.
        if((langSet == 2) || (langSet == 3 )){

        }else{
            title.setTypeface(hggLight_80);
            feedback_desc.setTypeface(hggLight_80);

            language_select.setTypeface(hggLight_40);
            push_noti.setTypeface(hggLight_40);
            data_noti.setTypeface(hggLight_40);
            feedback.setTypeface(hggLight_40);
        }



    }

    @Override
    public void onClick(View v) {
        // The arrow icon beside each row acts the same as the row button.
        if(v == language_select || v == language_select_more){
            Intent i = new Intent(getApplicationContext(), SelectNationActivity.class);
            // Both extras are needed, because SelectNationActivity reads mainLanguage only when
            // mainLanguageKor is non-null.
            int langData = pref.getSelectLangPre();
            i.putExtra("mainLanguage", langData);

            String nationData = pref.getCheckNationPre();
            i.putExtra("mainLanguageKor", nationData);
            startActivity(i);

        }
        if(v == push_noti || v == push_select_more) {
            Intent i = new Intent(getApplicationContext(), AlertHistoryActivity.class);
            startActivity(i);
        }
        if(v == menu){
            drawerLayout.openDrawer(drawerView);
        }
        if(v == cancel){
            drawerLayout.closeDrawers();
        }


        if(v == data_noti) {
            // Example: a stored "N" makes isSwitchData false, so the first tap turns it on and
            // saves "Y", and a second tap saves "N" again.
            if (!isSwitchData) {
                isSwitchData = true;
                dataChk.setChecked(true);
                pref.setDataUsage("Y");
                Log.e(TAG, "data on");

            } else {
                isSwitchData = false;
                dataChk.setChecked(false);
                pref.setDataUsage("N");
                Log.e(TAG, "data off");
            }
        }

        if(v == feedback) {
            // ACTION_SEND with type text/plain can be handled by any app that accepts shared text.
            // If no such app exists, startActivity throws ActivityNotFoundException.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");

            String [] address = {"contact@sampleorg.example"};
            // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in one.
            email.putExtra(Intent.EXTRA_EMAIL, address);

            email.putExtra(Intent.EXTRA_SUBJECT, "제목");
            // The subject and body are fixed strings, and the body ends with a newline.
            email.putExtra(Intent.EXTRA_TEXT, "내용" + "\n");

            startActivity(email);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // initTime starts at 0, so the first back press always shows the toast. A second press
            // within 3000 ms, say 1500 ms later, closes every activity in the task affinity; a
            // press 4000 ms later shows the toast again and restarts the window.
            if (System.currentTimeMillis() - initTime > 3000) {
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.finishAffinity(this);
            }
            initTime = System.currentTimeMillis();
            // The key is consumed in both cases, so other keys are the only ones that reach super.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

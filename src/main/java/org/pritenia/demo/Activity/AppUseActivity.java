/*
 * Static help screen for the app. It applies the stored language, binds a set of text views, and
 * sets their weights through light, medium and bold typefaces. onCreate also builds the same
 * seven-entry drawer as the other screens. onClick opens and closes the drawer. onKeyDown uses the
 * same double back press, within 3000 ms, to close the app.
 */
package org.pritenia.demo.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;

public class AppUseActivity extends AppCompatActivity
implements View.OnClickListener{

    private DrawerLayout drawerLayout;
    private View drawerView;

    ImageView menu;
    TextView title;
    TextView first_text;
    TextView first_text2;
    TextView first_text3;
    TextView first_text4;
    TextView first_text5;
    TextView first_text6;
    TextView first_text_one;
    TextView second_text;
    TextView second_text2;
    TextView second_text3;
    TextView second_text4;
    TextView second_text5;
    TextView second_text6;
    TextView second_text7;
    TextView second_text8;
    TextView second_text_one;
    TextView second_text_two;
    TextView third_text;
    TextView third_text2;
    TextView third_text3;
    TextView third_text4;
    TextView third_text5;
    TextView third_text_one;
    TextView fourth_text;
    TextView fourth_text2;
    TextView fourth_text3;
    TextView fourth_text4;
    TextView fourth_text4_1;
    TextView fourth_text5;
    TextView fourth_text6;
    TextView fourth_text_one;
    TextView fourth_text_two;
    ImageView cancel;

    ListView menuList = null;

    BBBLib bib = null;

    PreferencesLib pref = null;

    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press only
     * shows the toast.
     */
    double initTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_use);

        bib = new BBBLib(this);

        pref = new PreferencesLib(this);
        // The stored language index is turned into a code by langCodeChange, and changeLang
        // applies it. This happens after setContentView and before the strings for the drawer
        // entries are read.
        int changeLang = pref.getSelectLangPre();
        String selectLangCode = bib.langCodeChange(changeLang);
        bib.changeLang(selectLangCode);

        menu = (ImageView) findViewById(R.id.menu);
        title = (TextView) findViewById(R.id.title);
        first_text = (TextView) findViewById(R.id.first_text);
        first_text2 = (TextView) findViewById(R.id.first_text2);
        first_text3 = (TextView) findViewById(R.id.first_text3);
        first_text4 = (TextView) findViewById(R.id.first_text4);
        first_text5 = (TextView) findViewById(R.id.first_text5);
        first_text6 = (TextView) findViewById(R.id.first_text6);
        first_text_one = (TextView) findViewById(R.id.first_text_one);
        second_text = (TextView) findViewById(R.id.second_text);
        second_text2 = (TextView) findViewById(R.id.second_text2);
        second_text3 = (TextView) findViewById(R.id.second_text3);
        second_text4 = (TextView) findViewById(R.id.second_text4);
        second_text5 = (TextView) findViewById(R.id.second_text5);
        second_text6 = (TextView) findViewById(R.id.second_text6);
        second_text7 = (TextView) findViewById(R.id.second_text7);
        second_text8 = (TextView) findViewById(R.id.second_text8);
        second_text_one = (TextView) findViewById(R.id.second_text_one);
        second_text_two = (TextView) findViewById(R.id.second_text_two);
        third_text = (TextView) findViewById(R.id.third_text);
        third_text2 = (TextView) findViewById(R.id.third_text2);
        third_text3 = (TextView) findViewById(R.id.third_text3);
        third_text4 = (TextView) findViewById(R.id.third_text4);
        third_text5 = (TextView) findViewById(R.id.third_text5);
        third_text_one = (TextView) findViewById(R.id.third_text_one);
        fourth_text = (TextView) findViewById(R.id.fourth_text);
        fourth_text2 = (TextView) findViewById(R.id.fourth_text2);
        fourth_text3 = (TextView) findViewById(R.id.fourth_text3);
        // These views are bound only so their typeface can be set below. Their text comes from the
        // layout.
        fourth_text4_1 = (TextView) findViewById(R.id.fourth_text4_1);
        fourth_text4 = (TextView) findViewById(R.id.fourth_text4);
        fourth_text5 = (TextView) findViewById(R.id.fourth_text5);
        fourth_text6 = (TextView) findViewById(R.id.fourth_text6);
        fourth_text_one = (TextView) findViewById(R.id.fourth_text_one);
        fourth_text_two = (TextView) findViewById(R.id.fourth_text_two);

        menu.setOnClickListener(this);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);
        menuList = (ListView)findViewById(R.id.drawer_menulist);

        // Entries in the same order as the drawer of the alert history screen, so each position
        // refers to the same item on both screens.
        ArrayList<MenuList> menuArr = new ArrayList<MenuList>();
        MenuList menu0 = new MenuList(this.getString(R.string.home));
        MenuList menu1 = new MenuList(this.getString(R.string.bbbVolunteerHowToUse));
        MenuList menu2 = new MenuList(this.getString(R.string.bbbCampaign));
        MenuList menu3 = new MenuList(this.getString(R.string.howToUseApp));
        MenuList menu4 = new MenuList(this.getString(R.string.priteNiaMoreInformation));
        MenuList menu5 = new MenuList(this.getString(R.string.privacyStatement));
        MenuList menu6 = new MenuList(this.getString(R.string.settings));

        menuArr.add(menu0);
        menuArr.add(menu1);
        menuArr.add(menu2);
        menuArr.add(menu3);
        menuArr.add(menu4);
        menuArr.add(menu5);
        menuArr.add(menu6);

        MenuListAdapter menuadapter = new MenuListAdapter(this,R.layout.menu_list_item,menuArr,menuArr.size());

        // The close icon is found inside the drawer view, not the activity root.
        cancel = (ImageView)drawerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        menuList.setAdapter(menuadapter);

        Typeface light = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_20g);
        Typeface medium = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_40g);
        Typeface NanumSquare_ACR_bold2_ = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_60g);
        Typeface bold = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_80g);

        int lang = pref.getSelectLangPre();

        // Fonts are changed only when the stored language index is neither 2 nor 3. In that case
        // headings get the bold typeface, labels the medium one, and body lines the light one. The
        // 60g typeface is loaded but never assigned.
        if(!(lang == 2) && !(lang == 3)){
            title.setTypeface(bold);
            first_text.setTypeface(light);
            first_text2.setTypeface(bold);
            first_text3.setTypeface(light);
            first_text4.setTypeface(light);
            first_text5.setTypeface(bold);
            first_text6.setTypeface(light);
            first_text_one.setTypeface(medium);
            second_text.setTypeface(light);
            second_text2.setTypeface(bold);
            second_text3.setTypeface(light);
            second_text4.setTypeface(bold);
            second_text5.setTypeface(light);
            second_text6.setTypeface(bold);
            second_text7.setTypeface(light);
            second_text8.setTypeface(light);
            second_text_one.setTypeface(medium);
            second_text_two.setTypeface(medium);
            third_text.setTypeface(light);
            third_text2.setTypeface(bold);
            third_text3.setTypeface(light);
            third_text4.setTypeface(bold);
            third_text5.setTypeface(light);
            third_text_one.setTypeface(medium);
            fourth_text.setTypeface(light);
            fourth_text2.setTypeface(light);
            fourth_text3.setTypeface(bold);
            fourth_text4_1.setTypeface(light);
            fourth_text4.setTypeface(bold);
            fourth_text5.setTypeface(light);
            fourth_text6.setTypeface(light);
            fourth_text_one.setTypeface(medium);
            fourth_text_two.setTypeface(medium);
        }
    }

    @Override
    public void onClick(View v) {

        // Both checks compare the view itself, so each click affects at most one of the two.
        if(v == menu) drawerLayout.openDrawer(drawerView);

        if(v ==cancel) drawerLayout.closeDrawers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Closes the app only if the second back press comes within 3000 ms. For example,
            // presses at 5000 and 9000 are 4000 ms apart, so the second one just shows the toast
            // again.
            if(System.currentTimeMillis()-initTime>3000){
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
            }else{
                ActivityCompat.finishAffinity(this);
            }
            // Each back press resets the window, and returning true keeps the default back
            // behavior from running.
            initTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows a static campaign page with a slide-out navigation drawer. onCreate fills the drawer list
 * with seven fixed menu entries. Unless the selected language index is 2 or 3, it also applies
 * four weights of one font family to the page's text views. The menu image opens the drawer and
 * the cancel image inside it closes it. Back presses are intercepted: a single press only shows a
 * toast, and a second one within three seconds finishes every activity in the task.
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
import org.pritenia.demo.Lib.PreferencesLib;

public class CampaignActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView menu, cancel;
    private DrawerLayout drawerLayout;
    private View drawerView;
    ListView menuList = null;
    PreferencesLib pref = null;
    TextView first_text, first_text2, first_text3, first_text4, first_text5,
    first_text6, first_text7, first_text_one, first_text_two, first_text_three,
    second_text, second_text2, second_text3,second_text4, second_text5,
    second_text_one, second_text_two, title;
    /**
     * Time of the last back press in milliseconds. Starting at 0 makes the first press always look
     * like a lone press, because the gap is then the whole current clock value.
     */
    double initTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign);

        pref = new PreferencesLib(this);
        menu = (ImageView)findViewById(R.id.menu);
        title = findViewById(R.id.title);

        first_text = findViewById(R.id.first_text);
        first_text2 = findViewById(R.id.first_text2);
        first_text3 = findViewById(R.id.first_text3);
        first_text4 = findViewById(R.id.first_text4);
        first_text5 = findViewById(R.id.first_text5);
        first_text6 = findViewById(R.id.first_text6);
        first_text7 = findViewById(R.id.first_text7);

        first_text_one = findViewById(R.id.first_text_one);
        first_text_two = findViewById(R.id.first_text_two);
        first_text_three = findViewById(R.id.first_text_three);

        second_text = findViewById(R.id.second_text);
        second_text2 = findViewById(R.id.second_text2);
        second_text3 = findViewById(R.id.second_text3);
        second_text4 = findViewById(R.id.second_text4);
        second_text5 = findViewById(R.id.second_text5);

        second_text_one = findViewById(R.id.second_text_one);
        second_text_two = findViewById(R.id.second_text_two);

        // menu and cancel share this activity as their listener, and onClick tells them apart by
        // reference.
        menu.setOnClickListener(this);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);
        menuList = (ListView)findViewById(R.id.drawer_menulist);

        // Entries appear in the drawer in the order they are added below: home, volunteer how-to,
        // campaign, app how-to, more information, privacy, settings.
        ArrayList<MenuList> lists = new ArrayList<MenuList>();

        MenuList home = new MenuList(getString(R.string.home));
        MenuList h_howtoUse = new MenuList(getString(R.string.bbbVolunteerHowToUse));
        MenuList campaign = new MenuList(getString(R.string.bbbCampaign));
        MenuList howtoUse = new MenuList(getString(R.string.howToUseApp));
        MenuList bInfoorm = new MenuList(getString(R.string.priteNiaMoreInformation));
        MenuList privacy = new MenuList(getString(R.string.privacyStatement));
        MenuList setting = new MenuList(getString(R.string.settings));

        lists.add(home);
        lists.add(h_howtoUse);
        lists.add(campaign);
        lists.add(howtoUse);
        lists.add(bInfoorm);
        lists.add(privacy);
        lists.add(setting);

        MenuListAdapter adapter = new MenuListAdapter(this, R.layout.menu_list_item, lists, lists.size());

        // cancel is looked up inside the drawer view, since that is the view holding it.
        cancel = (ImageView)drawerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        menuList.setAdapter(adapter);

        Typeface light = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        Typeface medium = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        Typeface semiBold = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_60g);
        Typeface bold = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);
        // For language index 2 or 3 no typeface is set, so these text views keep whatever font the
        // layout gives them. Every other index gets the light, medium and bold weights assigned
        // below.
        int lang = pref.getSelectLangPre();
        if( lang == 2 || lang == 3) {
        } else {
            title.setTypeface(bold);
            first_text.setTypeface(bold);
            first_text2.setTypeface(light);
            first_text3.setTypeface(light);
            first_text4.setTypeface(bold);
            first_text5.setTypeface(light);
            first_text6.setTypeface(light);
            first_text7.setTypeface(bold);

            first_text_one.setTypeface(medium);
            first_text_two.setTypeface(medium);
            first_text_three.setTypeface(medium);

            second_text.setTypeface(light);
            second_text2.setTypeface(light);
            second_text3.setTypeface(bold);
            second_text4.setTypeface(light);
            second_text5.setTypeface(light);

            second_text_one.setTypeface(medium);
            second_text_two.setTypeface(medium);
        }
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent; a click on any other view does nothing.
        if( v == menu ) {
            drawerLayout.openDrawer(drawerView);
        }
        if( v == cancel) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Example: a first press at 10000 ms gives a gap above 3000, so a toast is shown; a press
        // at 12000 gives a gap of 2000 and finishes the task. Because initTime is updated on every
        // press, presses at 10000, 14000 and 16000 show two toasts and exit on the third.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            double curTime = System.currentTimeMillis();
            double gapTime = curTime - initTime;

            // second back press within 3 seconds closes the app
            if( gapTime > 3000.0 )
            {
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
            }
            else
            {
                ActivityCompat.finishAffinity(this);
            }

            initTime = curTime;
            // Returning true consumes the back key, so the default back handling never runs while
            // this activity is in front.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

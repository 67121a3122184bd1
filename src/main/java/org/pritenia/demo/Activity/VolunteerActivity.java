/*
 * Shows a static information screen of text blocks with the shared side drawer. Apart from opening
 * and closing the drawer and handling the back key, it has no behaviour. onCreate binds the title
 * and two parallel groups of text views and builds the seven drawer entries. Unless the stored
 * language code is 2 or 3, it also gives each view one of three bundled typefaces according to its
 * role. onKeyDown applies the same two-press exit as the other drawer screens.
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

public class VolunteerActivity extends AppCompatActivity implements View.OnClickListener{
    private DrawerLayout drawerLayout;
    private View drawerView;

    ImageView menu, cancel;
    /**
     * Two parallel groups: first_* and second_* each have five numbered text views, plus two extra
     * views in the first group and three in the second.
     */
    TextView title, first_text, first_text2, first_text3, first_text4, first_text5,
            first_text_one, first_text_two, second_text, second_text2, second_text3,
            second_text4, second_text5, second_text_one, second_text_two, second_text_three;

    ListView menuList = null;
    PreferencesLib pref = null;
    /**
     * Time of the last back-key press in milliseconds, 0 until the first press.
     */
    double initTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);
        // Created before any view lookup so the language code is ready for the typeface choice at
        // the end of onCreate.
        pref = new PreferencesLib(this);

        menu = (ImageView) findViewById(R.id.menu);

        title = (TextView)findViewById(R.id.title);

        first_text = (TextView)findViewById(R.id.first_text);
        first_text2 = (TextView)findViewById(R.id.first_text2);
        first_text3 = (TextView)findViewById(R.id.first_text3);
        first_text4 = (TextView)findViewById(R.id.first_text4);
        first_text5 = (TextView)findViewById(R.id.first_text5);

        first_text_one = (TextView)findViewById(R.id.first_text_one);
        first_text_two = (TextView)findViewById(R.id.first_text_two);

        second_text = (TextView)findViewById(R.id.second_text);
        second_text2 = (TextView)findViewById(R.id.second_text2);
        second_text3 = (TextView)findViewById(R.id.second_text3);
        second_text4 = (TextView)findViewById(R.id.second_text4);
        second_text5 = (TextView)findViewById(R.id.second_text5);

        second_text_one = (TextView)findViewById(R.id.second_text_one);
        second_text_two = (TextView)findViewById(R.id.second_text_two);
        second_text_three = (TextView)findViewById(R.id.second_text_three);

        menu.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);

        menuList = (ListView) findViewById(R.id.drawer_menulist);

        // The same seven entries, in the same order, as on the other drawer screens; the adapter
        // receives the list and its size.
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

        // The close icon sits inside the drawer view, so it is looked up there.
        cancel = (ImageView) drawerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        menuList.setAdapter(menuListAdapter);

        final Typeface hggLight_20 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        final Typeface hggLight_40 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        final Typeface hggLight_60 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_60g);
        final Typeface hggLight_80 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);

        int langSet = 1;
        // The 1 is always overwritten by the stored preference, which alone decides whether the
        // fonts below apply.
        langSet = pref.getSelectLangPre();

        // Codes 2 and 3 keep every view's layout typeface; any other code takes the branch below.
        if((langSet == 2) || (langSet == 3 )){

        }else{
            title.setTypeface(hggLight_80);

            // In each group, items 1, 2, 4 and 5 share the 20 typeface and item 3 takes the 80
            // one; the extra views further down take the 40 one.
            first_text.setTypeface(hggLight_20);
            first_text2.setTypeface(hggLight_20);
            first_text3.setTypeface(hggLight_80);
            first_text4.setTypeface(hggLight_20);
            first_text5.setTypeface(hggLight_20);

            first_text_one.setTypeface(hggLight_40);
            first_text_two.setTypeface(hggLight_40);

            second_text.setTypeface(hggLight_20);
            second_text2.setTypeface(hggLight_20);
            second_text3.setTypeface(hggLight_80);
            second_text4.setTypeface(hggLight_20);
            second_text5.setTypeface(hggLight_20);

            second_text_one.setTypeface(hggLight_40);
            second_text_two.setTypeface(hggLight_40);
            second_text_three.setTypeface(hggLight_40);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view match neither check and do nothing.
        if(v== menu){
            drawerLayout.openDrawer(drawerView);
        }

        if(v == cancel){
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With initTime at 0, the first press only shows the toast. A second press 2000 ms
            // later finishes the task affinity, while one 5000 ms later shows the toast again.
            if (System.currentTimeMillis() - initTime > 3000) {
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.finishAffinity(this);
            }
            initTime = System.currentTimeMillis();
            // Consuming the key in both branches keeps the default back action from closing just
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a web page in a WebView, picked by the language index stored in preferences, together with
 * a side drawer menu and a double-press back key that leaves the app. onCreate sets up the
 * WebView, loads the page, fills the drawer list and sets the title font. onClick opens or closes
 * the drawer. onKeyDown uses initTime to tell a first back press from a second one.
 */
package org.pritenia.demo.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

public class ProtectActivity extends AppCompatActivity implements View.OnClickListener {
    ListView menuList = null;
    PreferencesLib pref = null;
    TextView title;
    private WebView mWebView;
    private WebSettings mWebSetting;
    private DrawerLayout drawerLayout;
    private View drawerView;
    ImageView menu, cancel;
    /**
     * Time in milliseconds of the last back press. Starting at 0 means the first press always
     * lands in the more-than-3000 ms branch.
     */
    double initTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);

        pref = new PreferencesLib(this);

        // Language index saved in preferences. It picks the page loaded below and is read again
        // later to choose the title font.
        int selLang = pref.getSelectLangPre();
        mWebView = (WebView) findViewById(R.id.webView);
        title = (TextView) findViewById(R.id.title);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebSetting = mWebView.getSettings();
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setDomStorageEnabled(true);
        mWebSetting.setSupportMultipleWindows(false);

        // Each index from 0 to 20 loads its own page, and index 0 loads the page with no numeric
        // suffix. Any other value, negative or above 20, falls to the default, which loads the
        // same page as index 1.
        switch(selLang){
            case 0 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data.html"); break;
            case 1 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_1.html"); break;
            case 2 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_2.html"); break;
            case 3 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_3.html"); break;
            case 4 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_4.html"); break;
            case 5 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_5.html"); break;
            case 6 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_6.html"); break;
            case 7 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_7.html"); break;
            case 8 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_8.html"); break;
            case 9 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_9.html"); break;
            case 10 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_10.html"); break;
            case 11 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_11.html"); break;
            case 12 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_12.html"); break;
            case 13 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_13.html"); break;
            case 14 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_14.html"); break;
            case 15 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_15.html"); break;
            case 16 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_16.html"); break;
            case 17 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_17.html"); break;
            case 18 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_18.html"); break;
            case 19 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_19.html"); break;
            case 20 : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_20.html"); break;
            default : mWebView.loadUrl("http://203.0.113.10:38383/bbb/doc/page_personal_data_1.html"); break;
        }

        menu = findViewById(R.id.menu);
        menu.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);

        menuList = (ListView) findViewById(R.id.drawer_menulist);

        // The drawer shows these seven entries in the order they are added, each labelled from a
        // string resource.
        ArrayList<MenuList> menuLists = new ArrayList<>();
        MenuList menu1 = new MenuList(getString(R.string.home));
        MenuList menu2 = new MenuList(getString(R.string.bbbVolunteerHowToUse));
        MenuList menu3 = new MenuList(getString(R.string.bbbCampaign));
        MenuList menu4 = new MenuList(getString(R.string.howToUseApp));
        MenuList menu5 = new MenuList(getString(R.string.priteNiaMoreInformation));
        MenuList menu6 = new MenuList(getString(R.string.privacyStatement));
        MenuList menu7 = new MenuList(getString(R.string.settings));

        menuLists.add(menu1);
        menuLists.add(menu2);
        menuLists.add(menu3);
        menuLists.add(menu4);
        menuLists.add(menu5);
        menuLists.add(menu6);
        menuLists.add(menu7);

        MenuListAdapter menuListAdapter = new MenuListAdapter(this, R.layout.menu_list_item, menuLists, menuLists.size());
        // The cancel button is looked up inside the drawer view, not the whole layout. It shares
        // this activity as click listener with the menu button.
        cancel = drawerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        menuList.setAdapter(menuListAdapter);

        Typeface tfString80 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);
        int selLanguage = pref.getSelectLangPre();
        // The custom font is applied to the title for every language index except 2 and 3, which
        // keep the layout's default typeface.
        if( selLanguage != 2 && selLanguage != 3 ) {
            title.setTypeface(tfString80);
        }
    }

    @Override
    public void onClick(View v) {
        // The menu button opens the drawer and the cancel button closes every open drawer. Both
        // checks compare view identity, so clicks from other views do nothing.
        if(v == menu){
            drawerLayout.openDrawer(drawerView);
        }
        if(v == cancel){
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            // A press more than 3000 ms after the previous one only shows a toast. A press within
            // 3000 ms finishes this activity and every activity below it in the task through
            // finishAffinity. For example, presses at 10000 and 11500 ms are 1500 ms apart, so the
            // second one exits.
            if ( System.currentTimeMillis() - initTime > 3000 ) {
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.finishAffinity(this);
            }
            // The timestamp is updated on every back press, so pressing once every four seconds
            // keeps showing the toast and never exits.
            initTime = System.currentTimeMillis();
            // Returning true consumes the back key, so the default back behaviour never runs.
            // Other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a screen whose three buttons each load a different web page into one embedded WebView,
 * next to a side drawer that lists seven menu entries. onCreate binds the views and builds the
 * drawer list, and applies bundled typefaces unless the stored language code is 2 or 3. onClick
 * then opens or closes the drawer or points the WebView at a page, and onKeyDown turns the back
 * key into a two-press exit. The three button handlers share the WebView's one settings object, so
 * a setting one of them turns on stays on for pages the others load.
 */
package org.pritenia.demo.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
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

public class SearchBBBActivity extends AppCompatActivity implements View.OnClickListener{

    private DrawerLayout drawerLayout;
    private View drawerView;
    private View menuView;
    private WebView mWebView;
    /**
     * Set only inside the button handlers, each of which fetches it again from the WebView before
     * changing it.
     */
    private WebSettings mWebSetting;

    ImageView menu, cancel, searchImage;
    Button btn_home, btn_blog, btn_facebook;
    TextView title, phone_text, sms_text, gps_text, go;

    ListView menuList = null;

    PreferencesLib pref = null;
    /**
     * Time in milliseconds of the last back-key press; 0 means no press yet.
     */
    double initTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bbb);
        // Must exist before getSelectLangPre is read near the end of onCreate.
        pref = new PreferencesLib(this);

        title = (TextView)findViewById(R.id.title);
        phone_text = (TextView)findViewById(R.id.phone_text);
        sms_text = (TextView)findViewById(R.id.sms_text);
        gps_text = (TextView)findViewById(R.id.gps_text);
        go = (TextView)findViewById(R.id.gps_text);

        menu = (ImageView) findViewById(R.id.menu);
        searchImage = (ImageView) findViewById(R.id.searchImage);

        btn_home=(Button)findViewById(R.id.btn_home);
        btn_blog=(Button)findViewById(R.id.btn_blog);
        btn_facebook=(Button)findViewById(R.id.btn_facebook);

        menu.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        btn_home.setOnClickListener(this);
        btn_blog.setOnClickListener(this);
        btn_facebook.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);

        menuList = (ListView) findViewById(R.id.drawer_menulist);

        // The drawer screens each build these seven entries in this same order, and the adapter
        // receives the list together with its size.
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

        mWebView=(WebView)findViewById(R.id.webView);

        final Typeface hggLight_20 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        final Typeface hggLight_40 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        final Typeface hggLight_60 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_60g);
        final Typeface hggLight_80 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);

        // The 1 is overwritten at once by the stored preference. For 2 or 3 the branch below is
        // empty and every view keeps its layout typeface; any other value applies the bundled
        // fonts.
        int langSet = 1;
        langSet = pref.getSelectLangPre();

        if((langSet == 2) || (langSet == 3 )){

        }else{
            title.setTypeface(hggLight_80);
            phone_text.setTypeface(hggLight_40);
            sms_text.setTypeface(hggLight_40);
            gps_text.setTypeface(hggLight_40);
            go.setTypeface(hggLight_80);
            btn_home.setTypeface(hggLight_40);
            btn_blog.setTypeface(hggLight_40);
            btn_facebook.setTypeface(hggLight_40);
        }

    }

    @Override
    public void onClick(View v) {
        // Each click is matched by identity against the stored view fields.
        if(v == menu){
            drawerLayout.openDrawer(drawerView);
        }

        if(v == cancel){
            drawerLayout.closeDrawers();
        }

        if (v == btn_home)
        {
            // JavaScript is switched on before loadUrl so that the page runs its scripts from the
            // first load.
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebSetting = mWebView.getSettings();//커서 웹뷰의 세팅을 가져온다.
            mWebSetting.setJavaScriptEnabled(true);//자바스크립트 사용여부 true
            mWebSetting.setSupportMultipleWindows(false);//새창 띄우기 사용여부 false
            mWebView.loadUrl("http://sampleorg.example");
        }
        if (v == btn_blog)
        {
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebSetting = mWebView.getSettings();//커서 웹뷰의  세팅을 가져온다.
            mWebSetting.setJavaScriptEnabled(true);//자바스크립트 사용여부 true
            // Only the blog button enables DOM storage. WebSettings belongs to the WebView, so it
            // stays enabled for pages the other buttons load after this one.
            mWebSetting.setDomStorageEnabled(true);// 로컬 스토리지 사용여부 true..
            mWebSetting.setSupportMultipleWindows(false);//새창 띄우기 사용여부 false
            mWebView.loadUrl("http://m.blog.naver.com/sampleorg?proxyReferer=");
        }
        if (v == btn_facebook)
        {
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebSetting = mWebView.getSettings();
//            ,커서 웹뷰의 세팅을 가져온다.
            mWebSetting.setJavaScriptEnabled(true);
//            ,자바스크립트 사용여부 true
            mWebSetting.setSupportMultipleWindows(false);
//            ,새창 띄우기 사용여부 false
            mWebView.loadUrl("https://www.facebook.com/pg/sampleorg/posts/");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // initTime starts at 0, so the first press is always more than 3000 ms later and only
            // shows the toast. A press 1500 ms after that calls finishAffinity; a press 4000 ms
            // later shows the toast again.
            if (System.currentTimeMillis() - initTime > 3000) {
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.finishAffinity(this);
            }
            // Each press resets the window, including the press that shows the toast.
            initTime = System.currentTimeMillis();
            // Returning true consumes the back key in both cases, so back never just closes this
            // one screen. Other keys go on to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

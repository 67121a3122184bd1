/*
 * Runs the main screen. It sets the interface language, lets the user pick an interpretation
 * language, reads access numbers from a local SQLite table, saves the GPS position and a geocoded
 * address in preferences, and sends call requests to the server. onCreate works out the language
 * code from the launching Intent or from preferences, then builds maps from language code to
 * access number; onClick uses that code again to pick the number held in tel. A call tap sends its
 * request through BBBClient, and mListener handles the reply: it saves the returned SIP
 * credentials, logs out any active registration, logs in again and opens the call screen. The file
 * also sets up a navigation drawer and a double-press back exit.
 */
package org.pritenia.demo.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixlator.mv.webrtcsdk.im.InstanceMessageStatus;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSession;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSessionEventListener;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorEventListener;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.pritenia.R;
import org.pritenia.demo.Adapter.MenuListAdapter;
import org.pritenia.demo.DB.DBHelper;
import org.pritenia.demo.Domain.CallStart;
import org.pritenia.demo.Domain.CountryVO;
import org.pritenia.demo.Domain.MenuList;
import org.pritenia.demo.General.ACManager;
import org.pritenia.demo.General.ClearEditText;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.General.MainApp;
import org.pritenia.demo.General.Prefs;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.GpsTracker;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResCallStart;
import org.pritenia.demo.Structure.SipAccount;
import org.pritenia.oauth.OAuthManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, IxlaTorSessionEventListener {

    public static final String TAG = "MainActivity";
    /**
     * Static handle set in onCreate; the client listener acts on a call-start reply only while
     * this is non-null.
     */
    private static MainActivity main;
    MainApp myApplication;
    ImageView airplane;
    ImageView menu;
    private DrawerLayout drawerLayout;
    private View drawerView;
    ImageView img_call;
    TextView languageView;
    TextView languageKorView;
    /**
     * Numeric language code, 0 to 20 in setData, where 0 and 1 both show English; 0 also means
     * "not chosen yet" and is replaced by a stored preference or by 1 before a lookup.
     */
    int language;
    ImageView select_box, img_call_round;
    TextView introText;
    TextView ph_text;
    ImageView countrySelect;
    ImageView infoImage;
    ClearEditText ph;
    NavigationView navigationView;
    String languageKor;
    CheckBox autologin, disconnectCall;
    ImageView cancel;
    Button incheon, everyWhere;
    TextView ko_lang;
    ListView menuList = null;
    /**
     * Access number for the current language, taken from everyWebrtcMap; it is null when the table
     * has no "W0" row for that code, and it is handed to the call screen after a successful
     * call-start reply.
     */
    String tel;
    ArrayList<CountryVO> languageData;
    private static final int GPS_ENABLE_REQUEST_CODE = 4001;
    private static final int PERMISSIONS_REQUEST_CODE = 4002;
    /**
     * Fine location comes first because checkRunTimePermission tests only index 0 when deciding
     * whether to show the rationale toast.
     */
    String[] GPS_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    PreferencesLib pref = null;
    BBBLib bib = null;
    BBBClient bbc = null;
    /**
     * Keyed by the language code as text, e.g. "3", and filled from rows whose first column is
     * "0"; everyWebrtcMap holds the rows whose first column is "W0".
     */
    HashMap<String, String> everyMap = new HashMap<String, String>();
    HashMap<String, String> everyWebrtcMap = new HashMap<String, String>();
    /**
     * Time in milliseconds of the last back press; because it starts at 0, the first press always
     * shows the exit hint instead of closing.
     */
    double initTime = 0;
    CallStart cs = null;
    private GpsTracker gpsTracker;
    private boolean oAuthEnable;

    SipAccount sipAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // If both GPS and network location are off, only the settings dialog is shown and the
        // location permission request is skipped for this launch.
        if (!checkLocationServicesStatus()) {
            showDialogForLocationServiceSetting();
        } else {
            checkRunTimePermission();
        }

        // Set before the client is created, so replies delivered to mListener find a live screen.
        main = this;
        pref = new PreferencesLib(this);
        bib = new BBBLib(this);
        bbc = new BBBClient(this, mListener);

        pref.setMainTF(true);

        autologin = findViewById(R.id.autologin_checkBox);
        // Both checkboxes start ticked on every launch; their states are read only when the SIP
        // login is started after a call-start reply.
        autologin.setChecked(true);
        disconnectCall = findViewById(R.id.disconnectCall_checkBox);
        disconnectCall.setChecked(true);


        android.util.Log.e("SelectLangPre", String.valueOf(pref.getSelectLangPre()));
        //Language Change
        String langCode = bib.langCodeChange(pref.getSelectLangPre());
        // The stored selected-language code is turned into a locale code by BBBLib and applied
        // here, before the getString calls below build the menu labels and country names.
        bib.changeLang(langCode);


        img_call_round = findViewById(R.id.img_call_round);
        img_call = findViewById(R.id.img_call);
        select_box = findViewById(R.id.select_box);
        menu = findViewById(R.id.menu);
        countrySelect = findViewById(R.id.country_select);
        airplane = findViewById(R.id.airplane);
        infoImage = findViewById(R.id.infoImage);
        incheon = findViewById(R.id.incheon);
        everyWhere = findViewById(R.id.everyWhere);

        languageView = findViewById(R.id.language);
        languageKorView = findViewById(R.id.language_ko);
        introText = findViewById(R.id.intro_text);
        ko_lang = findViewById(R.id.ko_lang);
        ph = findViewById(R.id.ph);
        ph_text = findViewById(R.id.ph_text);

        airplane.setOnClickListener(this);
        img_call_round.setOnClickListener(this);
        img_call.setOnClickListener(this);
        select_box.setOnClickListener(this);
        incheon.setOnClickListener(this);
        menu.setOnClickListener(this);
        infoImage.setOnClickListener(this);

        // Lets the intro text scroll inside its own view when it is longer than the box.
        introText.setMovementMethod(new ScrollingMovementMethod());


        // 드로어 메뉴 설정
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);
        menuList = findViewById(R.id.drawer_menulist);

        /* 리스트 뷰에 보여줄 메뉴 아이템들 만들기  */
        ArrayList<MenuList> menuArray = new ArrayList<MenuList>();

        MenuList menu1 = new MenuList(getString(R.string.home));
        MenuList menu2 = new MenuList(getString(R.string.bbbVolunteerHowToUse));
        MenuList menu3 = new MenuList(getString(R.string.bbbCampaign));
        MenuList menu4 = new MenuList(getString(R.string.howToUseApp));
        MenuList menu5 = new MenuList(getString(R.string.priteNiaMoreInformation));
        MenuList menu6 = new MenuList(getString(R.string.privacyStatement));
        MenuList menu7 = new MenuList(getString(R.string.settings));

        menuArray.add(menu1); //1. Home
        menuArray.add(menu2); //2. PriteNia 볼런티어 접속 방법
        menuArray.add(menu3); //3. BBB Campaign
        menuArray.add(menu4); //4. 앱 사용 방법
        menuArray.add(menu5); //5. 더 많은 PriteNia 정보
        menuArray.add(menu6); //6. 개인 정보 취급 방침
        menuArray.add(menu7); //7. 설정

        // The adapter receives the item count separately, here 7.
        MenuListAdapter menuAdapter = new MenuListAdapter(this, R.layout.menu_list_item, menuArray, menuArray.size());
        cancel = drawerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        menuList.setAdapter(menuAdapter);

        //**권한체크**
        myApplication = (MainApp) getApplicationContext();
        // Each granted permission is recorded as a flag on the application object; these checks
        // only set flags to true and never clear them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            myApplication.callPermission = true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            myApplication.recordPermission = true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            myApplication.callNumPermission = true;
        }

        //ACCESS_FINE_LOCATION
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            myApplication.fineLocationPermission = true;
        }
        //ACCESS_COARSE_LOCATION
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            myApplication.coarseLocationPermission = true;
        }

        // 하나라도 허용되지 않은 권한이 있으면 모두 요청
        if (!(myApplication.callPermission)
                || !(myApplication.recordPermission)
                || !(myApplication.callNumPermission)
                || !(myApplication.fineLocationPermission)
                || !(myApplication.coarseLocationPermission)) {
            // If any one of the five flags is false, all five permissions are requested together
            // under request code 10.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10);

        }

        // The language can arrive under three pairs of extras, depending on which screen started
        // this one. A pair is used only when its text extra is present, and when several are
        // present the last one checked, the "call" pair, wins.
        Intent intentLang = getIntent();
        if (intentLang.getStringExtra("adapterLanguageKor") != null) {
            language = intentLang.getIntExtra("adapterLanguage", 0);
            languageKor = intentLang.getStringExtra("adapterLanguageKor");
            setData(language);
        }
        if (intentLang.getStringExtra("icnLanguageKor") != null) {
            language = intentLang.getIntExtra("icnLanguage", 0);
            languageKor = intentLang.getStringExtra("icnLanguageKor");
            setData(language);
        }
        if (intentLang.getStringExtra("callLanguageKor") != null) {
            language = intentLang.getIntExtra("callLanguage", 0);
            languageKor = intentLang.getStringExtra("callLanguageKor");
            setData(language);
        }
        // A code of 0 means no usable code came in, so the stored exchange language is used
        // instead.
        if (Integer.valueOf(language) == null || language == 0) {
            language = pref.getExchangeLangPre();
        }
        // When no name came with the Intent, setData fills languageKor and languageView from the
        // stored exchange language.
        if (languageKor == null || languageKor.equals("")) {
            setData(pref.getExchangeLangPre());
        }
        android.util.Log.e("language", String.valueOf(language));


        // On the first launch the selected interface language also becomes the exchange language.
        // On later launches setData repaints the view and overwrites languageKor from the stored
        // exchange language, while the language field keeps any value that came from the Intent.
        if (pref.getFirstSetup()) {
            pref.setFirstSetup(false);
            setData(pref.getSelectLangPre());
            pref.setExchangeLangPre(pref.getSelectLangPre());
            language = pref.getSelectLangPre();
        } else {
            pref.setFirstSetup(false);
            setData(pref.getExchangeLangPre());
        }
        languageKorView.setText(languageKor); //Main화면 Language Name
        //Language & AccessNum
        DBHelper connDB = new DBHelper(MainActivity.this);
        // Each row is read by column position: 0 is the type, 1 the language code, 2 the access
        // number. Every row goes into languageData, and only the "0" and "W0" types also go into
        // the maps.
        SQLiteDatabase db = connDB.getWritableDatabase();
        Cursor c = db.rawQuery("select * from bbb_access_no ", null);
        languageData = new ArrayList<CountryVO>();
        while (c.moveToNext()) {
            CountryVO cvo = new CountryVO();
            cvo.corpType = c.getString(0);
            cvo.langType = c.getString(1);
            cvo.accessNo = c.getString(2);
            languageData.add(cvo);
            if (cvo.corpType.equals("0")) {
                everyMap.put(cvo.langType, cvo.accessNo);
            }
            if (cvo.corpType.equals("W0")) {
                everyWebrtcMap.put(cvo.langType, cvo.accessNo);
            }
        }
        c.close();
        db.close();

        // Example: if language is 2, tel becomes the access number of the "W0" row whose language
        // column is "2".
        tel = everyWebrtcMap.get(String.valueOf(language));




        //Event 팝업
        if (!(pref.getOpenUrl().equals("null"))) {
            if (!((pref.getEventPuChk()) && (pref.getEventPuDay().equals(BBBLib.getCurDay()))))  {
                pref.setEventPuChk(false);
                pref.setEventPuDay("19000101");
                Intent i = new Intent(MainActivity.this, EventPuActivity.class);
                startActivity(i);
            }
        }


        Typeface hgfont = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        Typeface hgfont1 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        Typeface hgfont3 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);
        Typeface Bold = ResourcesCompat.getFont(this, R.font.campton_bold_demo);
        // Fonts follow the selected interface language, not the exchange language. Codes 2 and 3
        // only make ko_lang bold; 4, 15, 16, 17 and 19 set the other fonts but leave ko_lang
        // alone; every other code sets both.
        int selectLang = pref.getSelectLangPre();
        switch (selectLang) {
            case 2: // 일본어
                ko_lang.setTypeface(Bold);
                break;

            case 3: // 중국어
                ko_lang.setTypeface(Bold);
                break;

            case 4: // 프랑스어
                introText.setTypeface(hgfont);
                everyWhere.setTypeface(hgfont3);
                incheon.setTypeface(hgfont1);
                languageKorView.setTypeface(hgfont);
                break;

            case 15: // 베트남어
                introText.setTypeface(hgfont);
                everyWhere.setTypeface(hgfont3);
                incheon.setTypeface(hgfont1);
                languageKorView.setTypeface(hgfont);
                break;

            case 16: // 인도네시아어
                introText.setTypeface(hgfont);
                everyWhere.setTypeface(hgfont3);
                incheon.setTypeface(hgfont1);
                languageKorView.setTypeface(hgfont);
                break;
            case 17: // 몽골어
                introText.setTypeface(hgfont);
                everyWhere.setTypeface(hgfont3);
                incheon.setTypeface(hgfont1);
                languageKorView.setTypeface(hgfont);
                break;

            case 19: // 말레이시아어
                introText.setTypeface(hgfont);
                everyWhere.setTypeface(hgfont3);
                incheon.setTypeface(hgfont1);
                languageKorView.setTypeface(hgfont);
                break;


            default:
                ko_lang.setTypeface(Bold);
                introText.setTypeface(hgfont);
                everyWhere.setTypeface(hgfont3);
                incheon.setTypeface(hgfont1);
                languageKorView.setTypeface(hgfont);
                break;
        }

        //GPS정보처리
        gpsTracker = new GpsTracker(MainActivity.this);
        double latitude = gpsTracker.getLatitude();
        // Latitude and longitude are stored in preferences as text from Double.toString.
        pref.setLatitude(Double.toString(latitude));
        double longitude = gpsTracker.getLongitude();
        pref.setLongitude(Double.toString(longitude));
        String address = getCurrentAddress(latitude, longitude);
        // The address line is split on whitespace, and its first four words are saved. A line of
        // four words or fewer, or any error text from getCurrentAddress (two or three words),
        // clears all four parts instead. Example: a seven-word line saves words one to four.
        String[] arrTest = address.split("\\s");
        if (arrTest.length > 4) {
            pref.setAddr1(arrTest[0]);
            pref.setAddr2(arrTest[1]);
            pref.setAddr3(arrTest[2]);
            pref.setAddr4(arrTest[3]);
        } else {
            pref.setAddr1("");
            pref.setAddr2("");
            pref.setAddr3("");
            pref.setAddr4("");
        }

        //GPS위치정보를 가지고 인천국제공항이면 인천으로 이동
        if (arrTest.length > 6 && arrTest[5].equals("인천국제공항")) {
            Intent i = new Intent(this, IncheonActivity.class);
            i.putExtra("mainLanguage", language);
            i.putExtra("mainLanguageKor", languageKor);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }

    }

    @Override
    public void onClick(View v) {

        // Counts reasons to send the call-start request; it stays 0 only when an entered number
        // fails the pattern.
        int Check = 0;
        if (v == img_call || v == img_call_round) {
            // A code of 0 is treated as English (1) here, so tel has a key to look up.
            if (language == 0) {
                language = 1;
                tel = everyWebrtcMap.get(String.valueOf(language));
            }

            //GPS정보처리
            gpsTracker = new GpsTracker(MainActivity.this);
            double latitude = gpsTracker.getLatitude();
            pref.setLatitude(Double.toString(latitude));
            double longitude = gpsTracker.getLongitude();
            pref.setLongitude(Double.toString(longitude));

            String address = getCurrentAddress(latitude, longitude);
            String[] arrTest = address.split("\\s");
            if (arrTest.length > 4) {
                pref.setAddr1(arrTest[0]);
                pref.setAddr2(arrTest[1]);
                pref.setAddr3(arrTest[2]);
                pref.setAddr4(arrTest[3]);
            }


            //ph자리에 전화번호가 있으면 바로 연결
            String ph_num = ph.getText().toString();
            if (ph_num.length() > 0) {
                //Pattern : -가 있든 없든 밑의 조건을 보고 체크해줌.
                if (Pattern.matches("^(01[016789]{1}|02|0[3-7]{1}[0-5]{1})-?[0-9]{3,4}-?[0-9]{4}$", ph_num)) {
                    Check++;
                    //일반전화 연결 서버전송
                    bbc.reqConferenceCall(ph_num);
                } else {
                    showDialog();
                }
            } else {
                //GPS위치정보 서버전송
                if (arrTest.length > 4) {
                    bbc.reqGPSInfo();
                }
                Check++;
            }
            // Example: an empty field gives Check 1 and a call start; a valid number sends the
            // conference request first, then the call start.
            if (Check > 0) {
                bbc.reqCallStart();
            }
        }

        // 언어 선택
        if (v == select_box) {
            Intent intent = new Intent(getApplicationContext(), EverySelectActivity.class);
            android.util.Log.e("lang", String.valueOf(language));
            android.util.Log.e("ee", languageKor);

            //프리퍼런스에 받아온 언어 저장
            pref.setCheckLangPre(languageKor);

            intent.putExtra("mainLanguage", pref.getExchangeLangPre());
            intent.putExtra("mainLanguageKor", languageKor);
            startActivity(intent);
        }

        if(v == menu){
            drawerLayout.openDrawer(drawerView);
        }

        //인천 화면으로 이동
        if (v == incheon || v == airplane) {
            Intent intent = new Intent(getApplicationContext(), IncheonActivity.class);
            intent.putExtra("mainLanguage", language);
            intent.putExtra("mainLanguageKor", languageKor);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        if(v == infoImage){
            Intent i = new Intent(this, HowToUseActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }

        if(v == cancel){
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press 5000 ms after the previous one shows the toast; a second press 1200
            // ms later is within 3000 ms and closes the app.
            if (System.currentTimeMillis() - initTime > 3000) {
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
            } else {
                // finishAffinity closes this activity and every activity below it with the same
                // affinity.
                ActivityCompat.finishAffinity(this);
            }

            // Updated after both branches, so the 3-second window always counts from the latest
            // press.
            initTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 언어 설정하기
    public void changeLang(String lang) {

        // Replaces the process default locale and pushes a fresh Configuration, holding only that
        // locale, into the base context's resources.
        Locale newLocale = new Locale(lang);
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Shows the language's own name in languageView and sets languageKor to the matching
     * country_nameN string. Codes outside 0 to 20 change nothing, so languageKor keeps its old
     * value, which may be null.
     */
    public void setData(int lang)
    {
        switch (lang) {
            case 0:
                languageView.setText("English");
                languageKor = getString(R.string.country_name1);
                break;
            case 1:
                languageView.setText("English");
                languageKor = getString(R.string.country_name1);
                break;
            case 2:
                languageView.setText("日本語");
                languageKor = getString(R.string.country_name2);
                break;
            case 3:
                languageView.setText("汉语");
                languageKor = getString(R.string.country_name3);
                break;
            case 4:
                languageView.setText("Français");
                languageKor = getString(R.string.country_name4);
                break;
            case 5:
                languageView.setText("Español");
                languageKor = getString(R.string.country_name5);
                break;
            case 6:
                languageView.setText("Italiano");
                languageKor = getString(R.string.country_name6);
                break;
            case 7:
                languageView.setText("русский");
                languageKor = getString(R.string.country_name7);
                break;
            case 8:
                languageView.setText("Deutsch");
                languageKor = getString(R.string.country_name8);
                break;
            case 9:
                languageView.setText("Português");
                languageKor = getString(R.string.country_name9);
                break;
            case 10:
                languageView.setText("لعربية");
                languageKor = getString(R.string.country_name10);
                break;
            case 11:
                languageView.setText("Język polski");
                languageKor = getString(R.string.country_name11);
                break;
            case 12:
                languageView.setText("türkçe");
                languageKor = getString(R.string.country_name12);
                break;
            case 13:
                languageView.setText("Svenska");
                languageKor = getString(R.string.country_name13);
                break;
            case 14:
                languageView.setText("ภาษาไทย");
                languageKor = getString(R.string.country_name14);
                break;
            case 15:
                languageView.setText("Tiếng việt");
                languageKor = getString(R.string.country_name15);
                break;
            case 16:
                languageView.setText("Bahasa Indonesia");
                languageKor = getString(R.string.country_name16);
                break;
            case 17:
                languageView.setText("Монгол");
                languageKor = getString(R.string.country_name17);
                break;
            case 18:
                languageView.setText("हिन्दी");
                languageKor = getString(R.string.country_name18);
                break;
            case 19:
                languageView.setText("Bahasa Malaysia");
                languageKor = getString(R.string.country_name19);
                break;
            case 20:
                languageView.setText("Kiswahili");
                languageKor = getString(R.string.country_name20);
                break;
        }
    }

    /**
     * None of the session callbacks do anything on this screen.
     */
    @Override
    public void callProgress(IxlaTorSession session) {

    }

    @Override
    public void callTerminated(IxlaTorSession session) {

    }

    @Override
    public void cameraSwitched(boolean isFrontCamera) {

    }

    @Override
    public void reinviteWithVideoCallback(IxlaTorSession session) {

    }



    /**
     * 결과 처리
     */
    private BBBClientListener mListener = new BBBClientListener()
    {
        // Handles replies from BBBClient; only call-start replies (RES_CALLSTART) are acted on,
        // and only while main is set.
        @Override
        public void BBBResponse(int errCode, String url, int what, Object obj)
        {
            Log.e(TAG, ">>> CODE["+errCode+"] REQ_ID["+what+"]");

            if(what == MESSAGE.RES_CALLSTART)
            {
                if(main != null)
                {
                    ResCallStart res = (ResCallStart)obj;
                    cs = res.getIsUploaded();

                    // "0000" means the server accepted the user. The returned id and password are
                    // saved first because the SIP account built below reads them back from
                    // preferences.
                    if(cs.getResult().equals("0000"))   //사용자 정보 정상접속
                    {
                        pref.setUserId(cs.getUser_id());
                        pref.setUserPw(cs.getUser_pw());

                        SipAccount sipAccount = new SipAccount();
                        sipAccount.setUsername(pref.getUserId());
                        sipAccount.setPassword(pref.getUserPw());
                        sipAccount.setDisplayName(pref.getTelnum());
                        sipAccount.setDomain(pref.getS_ip());
                        sipAccount.setProxy(pref.getS_ip());
                        // The port is parsed from stored text; a non-numeric value throws
                        // NumberFormatException here, before any logout or login.
                        sipAccount.setPort(Integer.valueOf(pref.getS_port()));
                        Prefs.setSipAccount(sipAccount);

                        // The listener is set before the logout below so that the state change
                        // caused by startLogout starts a fresh login. It calls handleOauth only
                        // when the state changes to logged out, so the login it starts does not
                        // start another one when it succeeds.
                        IxlaTorUA.getInstance().setListener(new IxlaTorEventListener() {
                            @Override
                            public void loginStateChanged(boolean isLoggedIn, String reason) {
                                // Callbacks reporting a successful login are ignored, so only a
                                // change to logged out starts the new login.
                                if (isLoggedIn) return;
                                android.util.Log.d(TAG, "end logout");

                                // The new login is started from a new thread rather than inside
                                // the state-change callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.util.Log.d(TAG, "start new login");
                                        // This sipAccount is the local one built above, captured
                                        // by the anonymous listener, not the activity field.
                                        Prefs.setSipAccount(sipAccount);

                                        handleOauth(pref.getUserId(), pref.getUserPw(), autologin.isChecked(), disconnectCall.isChecked());
                                    }
                                }).start();
                            }

                            @Override
                            public void incomingCall(IxlaTorSession session) {

                            }

                            @Override
                            public void onIncomingInstantMessage(RemoteContact contac, String message) {

                            }

                            @Override
                            public void onInstantMessageStatus(InstanceMessageStatus status, long id) {

                            }
                        });

                        android.util.Log.d(TAG, "start logout");

                        // When registered, the logout's state change drives the login through the
                        // listener above. When not registered, no such change would arrive, so the
                        // login starts directly here.
                        if (ACManager.getInstance().isRegisterState()) {
                            ACManager.getInstance().startLogout();
                        } else {
                            Prefs.setSipAccount(sipAccount);

                            handleOauth(pref.getUserId(), pref.getUserPw(), autologin.isChecked(), disconnectCall.isChecked());
                        }

                        // The call screen opens right after the logout or login is started,
                        // without waiting for it. With data usage "Y" it opens on any network;
                        // otherwise it opens on Wi-Fi, mobile data calls NotRtcShow instead, and
                        // any other network state does nothing.
                        if(pref.getDataUsage().equals("Y"))
                        {
                            bib.rtcShow(tel); //rtc실행
                        }
                        else
                        {
                            bib.NetStateChk();
                            if(pref.getNetState() == MESSAGE.TYPE_WIFI)
                            {
                                bib.rtcShow(tel);
                            }
                            else if(pref.getNetState() == MESSAGE.TYPE_MOBILE)
                            {
                                bib.NotRtcShow();
                            }
                        }

                    }
                    else //0000아닌경우
                    {
                        // E401 leads to joinChk; every other code, listed or not, ends in
                        // NetWorkError.
                        if(cs.getResult().equals("E101"))
                        {
                            bib.NetWorkError();
                        }
                        else if(cs.getResult().equals("E301"))
                        {
                            bib.NetWorkError();
                        }
                        else if(cs.getResult().equals("E401"))
                        {
                            bib.joinChk();
                        }
                        else if(cs.getResult().equals("E501")||cs.getResult().equals("E502"))
                        {
                            bib.NetWorkError();
                        }
                        else
                        {
                            bib.NetWorkError();
                        }
                    }

                }
            }
        }

        @Override
        public void BBBNetworkError(int what, int errCode)
        {
            Log.e(TAG,"??? ERR_CODE["+errCode+"]");

            // Every error code ends in CNetWorkError; the branches differ only in the code tested.
            if (errCode == MESSAGE.ERR_EXCPT_CODE) {
                bib.CNetWorkError();
            } else if (errCode == MESSAGE.ERROR_NO_USIM) {
                bib.CNetWorkError();
            } else if (errCode == MESSAGE.ERR_DUP_CODE) {
                bib.CNetWorkError();
            } else {
                bib.CNetWorkError();
            }


        }
    };

    void checkRunTimePermission(){

        //런타임 퍼미션 처리
        // 1. 위치 퍼미션을 가지고 있는지 체크합니다.
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Both location permissions are requested under PERMISSIONS_REQUEST_CODE when either is
        // missing; the rationale toast is added only when the system asks for one for fine
        // location.
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION);


        if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {

            // 2. 이미 퍼미션을 가지고 있다면 위치 값을 가져올 수 있음

        } else {  //2. 퍼미션이 없다면 퍼미션 요청이 필요합니다. 2가지 경우(3-1, 4-1)가 있습니다.

            // 3-1. 사용자가 퍼미션 거부를 한 적이 있는 경우에는
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, GPS_PERMISSIONS[0])) {

                // 3-2. 요청을 진행하기 전에 사용자가에게 퍼미션이 필요한 이유를 설명해줄 필요가 있습니다.
                Toast.makeText(MainActivity.this, "이 앱을 실행하려면 위치 접근 권한이 필요합니다.", Toast.LENGTH_LONG).show();
                // 3-3. 사용자게에 퍼미션 요청을 합니다.
                ActivityCompat.requestPermissions(MainActivity.this, GPS_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);

            } else {
                // 4-1. 사용자가 퍼미션 거부를 한 적이 없는 경우에는 퍼미션 요청을 바로 합니다.
                ActivityCompat.requestPermissions(MainActivity.this, GPS_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);
            }

        }

    }


    //여기부터는 GPS 활성화를 위한 메소드들
    private void showDialogForLocationServiceSetting() {
        // Offers the system location settings screen, started for a result tagged with
        // GPS_ENABLE_REQUEST_CODE; the cancel button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("위치 서비스 비활성화");
        builder.setMessage("앱을 사용하기 위해서는 위치 서비스가 필요합니다.\n"
                + "위치 설정을 변경해주세요.");
        builder.setCancelable(true);
        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent callGPSSettingIntent
                        = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(callGPSSettingIntent, GPS_ENABLE_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Shown when an entered number fails the pattern; confirming clears the field, so the next
     * call tap takes the location-only path.
     */
    private void showDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        dialog.setMessage("International phone number connection is not serviced.\nPlease check your phone number.");
        dialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ph.getText().clear();
            }
        });
        dialog.create().show();
    }

    /**
     * Returns the first address line from the platform Geocoder, in Korean because of
     * Locale.KOREA, with a newline appended. Up to 7 results are requested but only the first is
     * used. Failures return short Korean messages instead of throwing, and these have at most
     * three words, so callers treat them as no address.
     */
    public String getCurrentAddress( double latitude, double longitude) {

        //지오코더... GPS를 주소로 변환
        Geocoder geocoder = new Geocoder(MainActivity.this, Locale.KOREA);

        List<Address> addresses;

        try {

            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    7);
        } catch (IOException ioException) {
            //네트워크 문제
            Toast.makeText(MainActivity.this, "지오코더 서비스 사용불가", Toast.LENGTH_LONG).show();
            // IOException here covers the geocoder being unreachable, such as a network problem.
            return "지오코더 서비스 사용불가";
        } catch (IllegalArgumentException illegalArgumentException) {
            // Coordinates outside the valid latitude or longitude range make the Geocoder throw
            // IllegalArgumentException.
            Toast.makeText(MainActivity.this, "잘못된 GPS 좌표", Toast.LENGTH_LONG).show();
            return "잘못된 GPS 좌표";

        }

        if (addresses == null || addresses.size() == 0) {
            return "주소 미발견";

        }

        Address address = addresses.get(0);
        // The appended newline is whitespace, and String.split drops trailing empty strings, so it
        // adds no extra word to the callers' word counts.
        return address.getAddressLine(0).toString()+"\n";

    }

    //여기부터는 GPS 활성화를 위한 메소드들
    public boolean checkLocationServicesStatus() {
        // True when either the GPS or the network provider is enabled; false only when both are
        // off.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * When oAuthEnable is true, the credentials are first checked by OAuthManager; the next screen
     * opens only on success, and a toast is shown otherwise. When it is false, its default as a
     * boolean field, the login starts directly.
     */
    private void handleOauth(String userId, String userPw, final boolean autologin, final boolean disconnectCall) {
        if (oAuthEnable) {
            OAuthManager.getInstance().authorize(userId, userPw, new OAuthManager.LoginCallback() {
                @Override
                public void onAuthorize(boolean result) {
                    if (result) {
                        openNextScreen(autologin, disconnectCall);
                    } else {
                        Toast.makeText(MainApp.getGlobalContext(), getString(R.string.oauth_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            openNextScreen(autologin, disconnectCall);
        }
    }

    private void openNextScreen(boolean autologin, boolean disconnectCall) {
        // The first-login flag is cleared before the SIP login starts with the two checkbox
        // choices, and this activity is passed as the last argument.
        Prefs.setFirstLogin(false);
        ACManager.getInstance().startLogin(autologin, disconnectCall, this);
    }

}

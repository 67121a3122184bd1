/*
 * Shows a language-aware call screen: it resolves the active language, loads access numbers from a
 * local database and starts a call when the call button is tapped. onCreate checks location
 * services and permissions, binds the views and drawer menu, picks the language from intent extras
 * or preferences, and fills two maps from the bbb_access_no table, choosing tel from the "W1" map.
 * A call tap reads GPS coordinates, reverse-geocodes them, checks any entered phone number and
 * sends requests through BBBClient. mListener handles the call-start response: on success it
 * stores credentials, builds a SipAccount and logs out if registered, and the UA listener then
 * logs in again through handleOauth and openNextScreen. The handlers share pref, language,
 * languageKor, tel and the static incheon reference.
 */
package org.pritenia.demo.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

/**
 * Handles clicks on its own views and receives session events; the session callbacks at the end of
 * the class have empty bodies here.
 */
public class IncheonActivity extends AppCompatActivity implements View.OnClickListener, IxlaTorSessionEventListener {

    public static final String TAG = "IncheonActivity";

    /**
     * languageView shows the language's own name and languageKorView the localized name; setData
     * writes both sources.
     */
    TextView languageView, languageKorView, introText, ko_lang, ph_text;
    /**
     * Numeric language code; String.valueOf(language) is the key into incheonWebrtcMap, and the
     * same value is passed to other screens in intent extras.
     */
    int language;
    ImageView select_box,  gps, menu, img_call, img_call_round, infoImage, cancel;
    ClearEditText ph;
    ListView menuList = null;
    private DrawerLayout drawerLayout;
    private View drawerView;
    /**
     * Both boxes are checked in onCreate, and their states become the autoLogin and disconnectFlag
     * arguments when login starts.
     */
    CheckBox autologin, disconnectCall;
    //PLUGIN
    String[] GPS_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Request codes that keep the location-settings activity result apart from the location
     * permission result.
     */
    private static final int GPS_ENABLE_REQUEST_CODE = 4001;
    private static final int PERMISSIONS_REQUEST_CODE = 4002;
    private GpsTracker gpsTracker;
    /**
     * Localized language name; setData overwrites it on every call, so its value comes from the
     * last setData that ran.
     */
    String languageKor;
    Button incheonText, everyWhere;
    //PLUGIN

    //ADAPTER
    ArrayList<CountryVO> languageData;
    //ADAPTER

    //PREF
    PreferencesLib pref=null;
    //PREF

    //LIB
    BBBLib bib=null;
    //LIB

    //CONNECTION
    BBBClient bbc=null;
    //CONNECTION

    //COMMON AREA TO
    String tel;
    //COMMON AREA FROM

    //PLUGIN TO
    MainApp myApplication;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press is always
     * more than 3000 ms after it and only shows the toast.
     */
    double initTime;
    //PLUGIN FROM

    //MAP TO

    HashMap<String, String> incheonMap = new HashMap<>();
    /**
     * Both maps are keyed by langType; incheonMap gets rows whose corpType is "1" and this map
     * gets rows whose corpType is "W1".
     */
    HashMap<String, String> incheonWebrtcMap = new HashMap<>();
    //MAP FROM

    //RCS
    CallStart cs = null;
    /**
     * Set to this in onCreate; the response listener handles a call-start reply only while this
     * reference is non-null.
     */
    private static IncheonActivity incheon;
    //RCS FROM

    //WebRTC
    SipAccount sipAccount;
    /**
     * When true, handleOauth authorizes through OAuthManager before logging in; when false, login
     * starts directly.
     */
    private boolean oAuthEnable;
    //WebRTC


    /**
     * 레이아웃 생성부분
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incheon);

        // Runtime location permissions are requested only when GPS or network location is already
        // enabled; otherwise the user is first sent to the settings dialog.
        if (!checkLocationServicesStatus()) {

            showDialogForLocationServiceSetting();
        }else {

            checkRunTimePermission();
        }


        // static manager..
        incheon = this;

        // These three must exist before any click or response handler runs; bbc delivers its
        // replies to mListener, which is a field initializer and so is already set when onCreate
        // runs.
        pref     = new PreferencesLib(this);
        bib     = new BBBLib(this);
        bbc     = new BBBClient(this, mListener);

        pref.setMainTF(false);

        autologin = (CheckBox) findViewById(R.id.autologin_checkBox);
        // Defaults for the two login flags read in the call-start success path.
        autologin.setChecked(true);
        disconnectCall = (CheckBox) findViewById(R.id.disconnectCall_checkBox);
        disconnectCall.setChecked(true);

        img_call_round = findViewById(R.id.img_call_round);
        img_call = findViewById(R.id.img_call);
        select_box = findViewById(R.id.select_box);
        menu = findViewById(R.id.menu);
        gps = findViewById(R.id.gps);
        infoImage = findViewById(R.id.infoImage);
        languageView = (TextView)findViewById(R.id.language);
        languageKorView = (TextView)findViewById(R.id.language_ko);
        introText = (TextView)findViewById(R.id.intro_text);
        ko_lang = findViewById(R.id.ko_lang);
        ph = findViewById(R.id.ph);
        ph_text = findViewById(R.id.ph_text);
        everyWhere = findViewById(R.id.everyWhere);
        incheonText = findViewById(R.id.incheon);

        //IMAGE 클릭 리스너
        img_call_round.setOnClickListener(this);
        // onClick tells these views apart by reference comparison, so each view registered here
        // needs a matching branch there.
        img_call.setOnClickListener(this);
        select_box.setOnClickListener(this);
        menu.setOnClickListener(this);
        everyWhere.setOnClickListener(this);
        infoImage.setOnClickListener(this);
        gps.setOnClickListener(this);

        // Lets the intro text scroll inside its fixed-size view.
        introText.setMovementMethod(new ScrollingMovementMethod());
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);
        menuList = findViewById(R.id.drawer_menulist);
        // The order of adds is the order of the drawer rows, and the adapter also receives the
        // item count.
        ArrayList<MenuList> menuData = new ArrayList<MenuList>();
        MenuList menu1 = new MenuList(getString(R.string.home));
        MenuList menu2 = new MenuList(getString(R.string.bbbVolunteerHowToUse));
        MenuList menu3 = new MenuList(getString(R.string.bbbCampaign));
        MenuList menu4 = new MenuList(getString(R.string.howToUseApp));
        MenuList menu5 = new MenuList(getString(R.string.priteNiaMoreInformation));
        MenuList menu6 = new MenuList(getString(R.string.privacyStatement));
        MenuList menu7 = new MenuList(getString(R.string.settings));
        menuData.add(menu1);
        menuData.add(menu2);
        menuData.add(menu3);
        menuData.add(menu4);
        menuData.add(menu5);
        menuData.add(menu6);
        menuData.add(menu7);

        MenuListAdapter menuListAdapter = new MenuListAdapter(this, R.layout.menu_list_item, menuData, menuData.size());
        // The cancel button is looked up inside the drawer view, not the whole layout; onClick
        // closes the drawer with it.
        cancel = drawerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        menuList.setAdapter(menuListAdapter);


        // TO ADD PERMISSION.
        myApplication = (MainApp)getApplicationContext();

        // Each granted permission is recorded in a flag on MainApp, so later code can read the
        // state without checking again.
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            myApplication.callPermission = true;
        }
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            myApplication.recordPermission = true;
        }
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            myApplication.callNumPermission = true;
        }

        // If any of the three is missing, all three are requested together.
        if(!myApplication.callPermission || !myApplication.recordPermission || !myApplication.callNumPermission)
            ActivityCompat.requestPermissions(this , new String[]{ Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE} , 10);

        // 사용 언어 전송
        Intent intent = getIntent();
        // Three callers can pass a language under different key pairs; each present pair runs
        // setData, so a later pair wins. getIntExtra falls back to 0 when a code is missing.
        if (intent.getStringExtra("adapterLanguageKor") != null) {
            language = intent.getIntExtra("adapterLanguage", 0);
            languageKor = intent.getStringExtra("adapterLanguageKor");
            setData(language);
        }
        if (intent.getStringExtra("mainLanguageKor") != null) {
            language = intent.getIntExtra("mainLanguage", 0);
            languageKor = intent.getStringExtra("mainLanguageKor");
            setData(language);
        }
        if (intent.getStringExtra("callLanguageKor") != null) {
            language = intent.getIntExtra("callLanguage", 0);
            languageKor = intent.getStringExtra("callLanguageKor");
            setData(language);
        }
        // With no extras, languageKor is still null here, so the stored exchange language becomes
        // the code.
        if (languageKor == null) {
            language = pref.getExchangeLangPre();
        }
        // Covers a null or empty name by rendering the stored exchange language.
        if (languageKor == null || languageKor.equals("")) {
            setData(pref.getExchangeLangPre());
    }

        android.util.Log.e("language", String.valueOf(language));

        // On first setup the selected language is copied into the exchange preference and used.
        // Otherwise setData re-renders from the exchange preference, which sets languageView and
        // languageKor from it even when an extra set language earlier.
        if (pref.getFirstSetup()) {
            pref.setFirstSetup(false);
            setData(pref.getSelectLangPre());
            language = pref.getSelectLangPre();
            pref.setExchangeLangPre(pref.getSelectLangPre());
        } else {
            pref.setFirstSetup(false);
            setData(pref.getExchangeLangPre());
        }

        // Shows the localized name left by the last setData call.
        languageKorView.setText(languageKor);

        // DB SQL
        DBHelper helper;
        SQLiteDatabase db;

        // Columns are read by position (0 corpType, 1 langType, 2 accessNo), so the table's column
        // order must match.
        helper = new DBHelper(this);
        db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from bbb_access_no", null);
        languageData = new ArrayList<>();

        while (cursor.moveToNext()) {
            CountryVO cv = new CountryVO();

            cv.corpType = cursor.getString(0);
            cv.langType = cursor.getString(1);
            cv.accessNo= cursor.getString(2);

            languageData.add(cv);

            // Every row goes into languageData; only corpType "1" and "W1" rows also go into the
            // lookup maps, and a later row with the same langType replaces the earlier one.
            if (cv.corpType.equals("1")) {
                incheonMap.put(cv.langType, cv.accessNo);
            }
            if (cv.corpType.equals("W1")) {
                incheonWebrtcMap.put(cv.langType, cv.accessNo);
            }
        }

        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();


        // The key is the decimal code, e.g. language 3 looks up "3"; tel is null when no "W1" row
        // has that langType. bib.rtcShow receives this value after a successful call start.
        tel = incheonWebrtcMap.get(String.valueOf(language));

        // Fonts are loaded once and assigned per view below.
        Typeface typeface1 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        Typeface typeface2 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        Typeface typeface4 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);
        Typeface camp4 = ResourcesCompat.getFont(this, R.font.campton_bold_demo);

        // Switches on the selected-language preference, not on language. Codes 2 and 3 style only
        // ko_lang; 4, 15, 16, 17 and 19 style four views but leave ko_lang alone; any other code
        // styles all five.
        switch (pref.getSelectLangPre()) {

            case 2:
                ko_lang.setTypeface(camp4);

                break;

            case 3:
                ko_lang.setTypeface(camp4);
                break;
            case 4:

                introText.setTypeface(typeface1);
                everyWhere.setTypeface(typeface4);
                incheonText.setTypeface(typeface2);
                languageKorView.setTypeface(typeface1);
                break;

            case 15:

                introText.setTypeface(typeface1);
                everyWhere.setTypeface(typeface4);
                incheonText.setTypeface(typeface2);
                languageKorView.setTypeface(typeface1);
                break;

            case 16:

                introText.setTypeface(typeface1);
                everyWhere.setTypeface(typeface4);
                incheonText.setTypeface(typeface2);
                languageKorView.setTypeface(typeface1);
                break;

            case 17:

                introText.setTypeface(typeface1);
                everyWhere.setTypeface(typeface4);
                incheonText.setTypeface(typeface2);
                languageKorView.setTypeface(typeface1);
                break;

            case 19:

                introText.setTypeface(typeface1);
                everyWhere.setTypeface(typeface4);
                incheonText.setTypeface(typeface2);
                languageKorView.setTypeface(typeface1);
                break;

            default:
                ko_lang.setTypeface(camp4);
                introText.setTypeface(typeface1);
                everyWhere.setTypeface(typeface4);
                incheonText.setTypeface(typeface2);
                languageKorView.setTypeface(typeface1);
        }
    }

    /**
     * Receives every BBBClient reply; only the call-start response is acted on here.
     */
    private BBBClientListener mListener = new BBBClientListener() {

        @Override
        public void BBBResponse(int result, String message, int requestCode, Object jsonObj) {

            Log.e(TAG, ">>> CODE["+result+"] REQ_ID["+requestCode+"]");

            // 콜 시작 응답 처리
            if (requestCode == MESSAGE.RES_CALLSTART && incheon != null) {

                // For RES_CALLSTART the payload is a ResCallStart, and its nested CallStart
                // carries the result code.
                ResCallStart res = (ResCallStart) jsonObj;
                cs = res.getIsUploaded();
                // "0000" is the only code that starts login and shows the call screen; every other
                // code goes to an error branch below.
                if (cs.getResult().equals("0000")) {

                    // The credentials are saved first and the SipAccount is filled back from pref.
                    // The server IP is both domain and proxy, and Integer.valueOf throws
                    // NumberFormatException if the stored port is not numeric.
                    pref.setUserId(cs.getUser_id());
                    pref.setUserPw(cs.getUser_pw());

                    SipAccount sipAcc = new SipAccount();
                    sipAcc.setUsername(pref.getUserId());
                    sipAcc.setPassword(pref.getUserPw());
                    sipAcc.setDisplayName(pref.getTelnum());
                    sipAcc.setDomain(pref.getS_ip());
                    sipAcc.setProxy(pref.getS_ip());
                    sipAcc.setPort(Integer.valueOf(pref.getS_port()));

                    // Publishes the account so the login started below uses it.
                    Prefs.setSipAccount(sipAcc);

                    // The listener is installed before the logout starts, so the logout's state
                    // change reaches it and triggers the new login.
                    IxlaTorUA.getInstance().setListener(new IxlaTorEventListener() {
                        @Override
                        public void loginStateChanged(boolean isLoggedIn, String reason) {
                            // Only the change to logged out starts the new login.
                            if (isLoggedIn) return;
                            android.util.Log.d(TAG, "end logout");

                            // Login runs on a new thread instead of inside the listener callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    android.util.Log.d(TAG, "start new login");
                                    // Sets the account again just before login so it matches the
                                    // one built for this response.
                                    Prefs.setSipAccount(sipAcc);
                                    handleOauth(pref.getUserId(),
                                            pref.getUserPw(), autologin.isChecked(),
                                            disconnectCall.isChecked());
                                }
                            }).start();
                        }

                        @Override
                        public void incomingCall(IxlaTorSession session) { }

                        @Override
                        public void onIncomingInstantMessage(RemoteContact remoteContact, String message) { }

                        @Override
                        public void onInstantMessageStatus(InstanceMessageStatus imStatus, long imsgHandle) { }

                    });

                    android.util.Log.d(TAG, "start logout");
                    // Login happens exactly once per branch: if registered, startLogout runs and
                    // the listener logs in after the logout; if not, login starts right away.
                    if(ACManager.getInstance().isRegisterState()) {
                        ACManager.getInstance().startLogout();
                    }
                    else {
                        Prefs.setSipAccount(sipAcc);
                        handleOauth(pref.getUserId(), pref.getUserPw(), autologin.isChecked(), disconnectCall.isChecked());
                    }

                    // With data usage "Y" the call screen opens on any network. Otherwise the
                    // network state is checked: Wi-Fi opens it, mobile shows the other screen, and
                    // any other state shows nothing.
                    if (pref.getDataUsage().equals("Y")) {
                        bib.rtcShow(tel);
                    } else {
                     bib.NetStateChk();
                        if (pref.getNetState() == MESSAGE.TYPE_WIFI) {
                            bib.rtcShow(tel);
                        }else if (pref.getNetState() == MESSAGE.TYPE_MOBILE) {
                            bib.NotRtcShow();
                        }
                    }
                }

                else if (cs.getResult().equals("E101"))
                {
                    bib.NetWorkError();
                }
                else if (cs.getResult().equals("E301"))
                {
                   bib.NetWorkError();
                }
                else if (cs.getResult().equals("E401"))
                {
                    // E401 is the only result code with its own handler; E101, E301, E501, E502
                    // and any unknown code all reach NetWorkError.
                    bib.joinChk();
                }
                else if (cs.getResult().equals("E501"))
                {
                    bib.NetWorkError();
                }
                else if (cs.getResult().equals("E502"))
                {
                    bib.NetWorkError();

                }
                else //기타 에러
                {
                    bib.NetWorkError();
                }

            }



        }


        // Every branch calls CNetWorkError, so errCode affects only the log line.
        @Override
        public void BBBNetworkError(int requestCode, int errCode) {

            Log.e(TAG, "??? ERR_CODE["+errCode+"]");

            if (errCode == MESSAGE.ERR_EXCPT_CODE){

                bib.CNetWorkError();


            } else if (errCode == MESSAGE.ERROR_NO_USIM) {

                bib.CNetWorkError();

            }else if (errCode == MESSAGE.ERR_DUP_CODE) {

                bib.CNetWorkError();

            } else { //에러 (알수없음)

                bib.CNetWorkError();

            }


        }

    };

    /**
     * 클릭 이벤트 처리부분
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The everyWhere and gps buttons do the same thing: open MainActivity with the current
        // language pair under the "icn" keys and no transition animation.
        if(v == everyWhere || v == gps) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("icnLanguage", language);
            intent.putExtra("icnLanguageKor", languageKor);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        if (v == img_call || v == img_call_round) {

            boolean pass = true;
            // Code 0 is changed to 1 before calling; setData shows English for both. tel is then
            // looked up again under key "1".
            if (language == 0) {
                language = 1;
                tel = incheonWebrtcMap.get(String.valueOf(language));
            }

            // GPS 구하기 TO

            gpsTracker = new GpsTracker(IncheonActivity.this);

            // Coordinates are stored as strings in pref before the geocoder call, whatever its
            // result.
            double latitude = gpsTracker.getLatitude();
            pref.setLatitude(Double.toString(latitude));
            double longitude = gpsTracker.getLongitude();
            pref.setLongitude(Double.toString(longitude));

            // The address is split on single whitespace characters, and addr1–addr4 are stored
            // only when there are more than four pieces. The geocoder error strings have two or
            // three pieces, so they never get stored, and the trailing newline adds no piece
            // because split drops trailing empty strings.
            String address = getCurrentAddress(latitude, longitude);
            String[] stringArray = address.split("\\s");

            if (stringArray.length > 4) {
                pref.setAddr1(stringArray[0]);
                pref.setAddr2(stringArray[1]);
                pref.setAddr3(stringArray[2]);
                pref.setAddr4(stringArray[3]);
            }

            // GPS 구하기 FROM

            // CALL_START
            String phone_number = ph.getText().toString();

            // An entered number must match the pattern; a mismatch shows the dialog and returns
            // before reqCallStart, while an empty field skips to the GPS request.
            if (phone_number.length() > 0) {
                // Accepts a 010/011/016–019, 02 or 0[3–7][0–5] prefix, an optional hyphen, 3–4
                // digits, an optional hyphen and 4 digits; e.g. "010-1234-5678" and "0212345678"
                // match, "+821012345678" does not.
                pass = Pattern.matches("^(01[016789]{1}|02|0[3-7]{1}[0-5]{1})-?[0-9]{3,4}-?[0-9]{4}$", phone_number);
                if (pass) {
                    bbc.reqConferenceCall(phone_number);
                } else {
                    showDialog();
                    return;

                }
            } else {
                if (stringArray.length > 4) {
                    // GPS info is sent only when the address produced more than four pieces, the
                    // same test that decided whether addr1–addr4 were stored.
                    bbc.reqGPSInfo();
                }
            }

            // The mismatch path has already returned, so pass is true here in both remaining
            // paths.
            if (pass) {
                bbc.reqCallStart();
            }

            // CALL_START
        }

        if (v == menu) {
            // Opens the side drawer that holds the menu list and the cancel button.
            drawerLayout.openDrawer(drawerView);
        }



        if (v == select_box) {
            // Saves the current localized name before leaving; the extra carries the
            // exchange-preference code, not the field language.
            pref.setCheckLangPre(languageKor);
            Intent intent = new Intent(getApplicationContext(), IncheonSelectActivity.class);
            intent.putExtra("icnLanguage", pref.getExchangeLangPre());
            intent.putExtra("icnLanguageKor", languageKor);
            startActivity(intent);
        }

        if (v == infoImage) {
            Intent intent = new Intent(IncheonActivity.this, HowToUseActivity.class);
            // Opens the help screen without a transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        if(v == cancel) {
            // Closes any open drawer.
            drawerLayout.closeDrawers();
        }

    }

    /**
     * 뒤로가기 키를 3초 안에 두 번 누르면 앱 종료
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches. Example: initTime 0, press at 10000 ms gives toast
        // and initTime 10000; press at 11500 ms gives a gap of 1500 ≤ 3000, so every activity in
        // the task's affinity finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            if(System.currentTimeMillis() - initTime > 3000) {
                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();

            } else {
                ActivityCompat.finishAffinity(this);
            }

            // The timestamp is updated after either branch, so a third press counts its gap from
            // the second.
            initTime = System.currentTimeMillis();

            return true;
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Does nothing beyond the framework call; language and tel are set only in onCreate and on
        // a call tap.
        super.onResume();

    }

    /**
     * Maps a code to its own-language label and a localized name from strings; 0 and 1 both give
     * English. A code outside 0–20 matches no case and leaves both the label and languageKor
     * unchanged.
     */
    public void setData(int language) {
        switch (language) {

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
                languageView.setText("Français") ;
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
                languageView.setText("Tiếng việt") ;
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

    /**PLUGIN*/

    void checkRunTimePermission(){

        // 런타임 퍼미션 처리을 위한 *위험* 퍼미션 목록.
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Both location permissions are checked, but the rationale test below uses only the
        // fine-location entry.
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);


        // Nothing to do when both are granted. Otherwise both branches request the same
        // permissions with PERMISSIONS_REQUEST_CODE; the rationale branch only shows a toast
        // first.
        if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {

            // 이미 퍼미션을 가지고 있다면 위치 값을 가져올 수 있음

        } else {  // 퍼미션 요청이 필요합니다.

            // 사용자가 퍼미션 거부를 한 적이 있는 경우에는
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, GPS_PERMISSIONS[0])) {

                // 요청을 진행하기 전에 사용자에게 퍼미션이 필요한 이유를 설명합니다.
                Toast.makeText(IncheonActivity.this, "이 앱을 실행하려면 위치 접근 권한이 필요합니다.", Toast.LENGTH_LONG).show();
                // 사용자에게 퍼미션 요청을 합니다.
                ActivityCompat.requestPermissions(IncheonActivity.this, GPS_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);

            } else {
                // 사용자가 퍼미션 거부를 한 적이 없는 경우에는 퍼미션 요청을 바로 합니다.
                ActivityCompat.requestPermissions(IncheonActivity.this, GPS_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);
            }

        }

    }

    /**
     * GPS 활성화 체크 작업
     */

    private void showDialogForLocationServiceSetting() {

        // Asks the user to enable location: the positive button opens the system location settings
        // for a result, and the negative button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("위치 서비스 비활성화");

        builder.setMessage("앱을 사용하기 위해서는 위치 서비스가 필요합니다.\n"
                + "위치 설정을 변경해주세요.");

        // Back or an outside tap also dismisses, the same as cancel.
        builder.setCancelable(true);

        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                Intent callGPSSettingIntent
                        = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                // The settings screen is started for a result under GPS_ENABLE_REQUEST_CODE, so
                // its return can be told apart from the permission request.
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

    private void showDialog(){
        // Shown when an entered number fails the pattern in onClick; no call request is sent in
        // that case.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("International phone number connection is not serviced.\nPlease check your phone number.");
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm clears the field, so the next tap takes the empty-number path unless the
                // user types again.
                ph.getText().clear();
            }
        });
        builder.create().show();
    }

    /**
     * 현재 주소를 문자열로 가져오는 메소드
     * @param latitude
     * @param longitude
     * @return
     */
    public String getCurrentAddress(double latitude, double longitude) {

        //지오코더 => Gps를 주소로 변환
        Geocoder geocoder = new Geocoder(this, Locale.KOREA);

        // Up to 7 matches are requested below, but only the first is used.
        List<Address> addresses;

        // Each failure returns a message string instead of throwing, so the caller always gets
        // text to split.
        try {

            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    7);

        } catch (IOException ioException) {
            //네트워크 문제
            Toast.makeText(this, "지오코더 서비스 사용불가", Toast.LENGTH_LONG).show();
            // An I/O failure from the geocoder service gives a toast plus the same text as the
            // return value.
            return "지오코더 서비스 사용불가";
        } catch (IllegalArgumentException illegalArgumentException) {
            Toast.makeText(this, "잘못된 GPS 좌표", Toast.LENGTH_LONG).show();
            // Coordinates the geocoder rejects as out of range end here.
            return "잘못된 GPS 좌표";

        }



        // No match for the coordinates returns a short marker string instead of an address.
        if (addresses == null || addresses.size() == 0) {
            return "주소 미발견";

        }

        Address address = addresses.get(0);
        // The first address line of the first match, plus a newline; the Korean locale chosen for
        // the Geocoder sets the language of this text.
        return address.getAddressLine(0).toString()+"\n";

    }

    public boolean checkLocationServicesStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // True when either the GPS or the network provider is on, so network-only location is
        // enough to skip the settings dialog.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**WEBRTC*/
    @Override
    public void callProgress(IxlaTorSession ixlaTorSession) {

    }

    /**
     * The session callbacks required by the interface have empty bodies here.
     */
    @Override
    public void cameraSwitched(boolean rearCamera) {

    }

    @Override
    public void callTerminated(IxlaTorSession ixlaTorSession) {

    }

    @Override
    public void reinviteWithVideoCallback(IxlaTorSession ixlaTorSession) {

    }


    /**
     * Called from the UA listener's worker thread after a logout or directly from the response
     * handler. If oAuthEnable is set, OAuthManager authorizes asynchronously and login continues
     * only on success; a failure shows a toast through the application-wide context.
     */
    private void handleOauth(String userAcc, String pass, boolean autoLogin, boolean disconnectFlag)
    {
        if(oAuthEnable) {

            OAuthManager.getInstance().authorize(userAcc, pass, new OAuthManager.LoginCallback() {
                @Override
                public void onAuthorize(boolean isAuthenticated) {
                    if(isAuthenticated) {
                        openNextScreen(autoLogin, disconnectFlag);
                    }
                    else {
                        Toast.makeText(MainApp.getGlobalContext(), getString(R.string.oauth_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            // With OAuth off, login starts immediately using the same flags.
            openNextScreen(autoLogin, disconnectFlag);
        }
    }

    private void openNextScreen(boolean autoLogin, boolean disconnectFlag) {
        // Clears the first-login flag before ACManager starts login with the two checkbox flags;
        // this activity is passed to it as the session event listener.
        Prefs.setFirstLogin(false);
        ACManager.getInstance().startLogin(autoLogin, disconnectFlag, this);
    }



}

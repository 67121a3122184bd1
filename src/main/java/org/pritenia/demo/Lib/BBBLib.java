/*
 * Helpers that all act on one Context. They cover alert dialogs for connectivity, authentication
 * and update prompts, switching the locale, storing the current network type in PreferencesLib,
 * and building a compact date string. They also turn one list position into a language number, a
 * language code or a country code. Most dialogs are built on mContext, and the buttons that call
 * finishAffinity cast it to Activity, so the constructor must get an Activity for those. Two
 * dialogs start requests through a new BBBClient: rtcShow reports to the logging listener held
 * here, and authChkOk reports to a listener the caller supplies.
 */
package org.pritenia.demo.Lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.pritenia.R;
import org.pritenia.demo.Activity.CallHelpActivity;
import org.pritenia.demo.Activity.IncheonActivity;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.Domain.CallStop;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;

public class BBBLib {

    TextView languageView;
    Context mContext;
    int language;
    String languageKor;
    BBBClient bbc;
    CallStop cs = null;


    public static final String TAG = "BBBLib";

    // 리스너 모음
    private BBBClientListener mListener = new BBBClientListener() {
        @Override
        public void BBBResponse(int svcId, String cmd, int reqID, Object object) {
            Log.e(TAG, ">>> CODE[" + svcId + "] REQ_ID[" + reqID + "]");
            switch (reqID) {
                case MESSAGE.RES_CALLSTOP:
                    Context mContext = BBBLib.this.mContext;
                    break;
            }
        }

        @Override
        public void BBBNetworkError(int reqID, int errCode) {
            Log.e(TAG, "??? ERR_CODE[" + errCode + "]");
            Context mContext = BBBLib.this.mContext;
        }
    };

    /**
     * Created from the same context in the constructor. CallNetWorkError reads it and NetStateChk
     * writes it.
     */
    private PreferencesLib pref;

    public BBBLib (Context context) {
        mContext = context;
        pref = new PreferencesLib(context);
    }

    /**
     * Builds today's date from a GregorianCalendar in the default time zone as eight digits: year,
     * then month, then day.
     */
    public static String getCurDay() {
        String year = null;
        String month = null;
        String day = null;

        GregorianCalendar calendar = new GregorianCalendar();
        year = Integer.toString(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so the third month is index 2 and is reported as "3".
        month = Integer.toString(calendar.get(Calendar.MONTH)+1);
        day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        if ((year == null)   || year.equals("") ||
            (month == null)  || month.equals("") ||
            (day == null)    || day.equals(""))   return null;

        // checkCipher fails whenever the length differs from the width, so a one-digit month "3"
        // becomes "03". At most one zero is prepended, which is enough for these two-digit fields.
        if (!CallLib.checkCipher(year, 4)) year = "0"+year;
        if (!CallLib.checkCipher(month, 2)) month = "0"+month;
        if (!CallLib.checkCipher(day, 2)) day = "0"+day;

        return year+month+day;
    }

    // 언어바꿔주기
    public void changeLang(String lang) {
        // lang is a language code such as those returned by langCodeChange. The new locale becomes
        // the process default and the configuration of this context's resources, so strings loaded
        // through mContext afterwards use it. Text already shown stays as it is until reloaded.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mContext.getResources().updateConfiguration(config,
                mContext.getResources().getDisplayMetrics());
    }


    // 무료통화 선택하기
    public void rtcShow(String tel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.cellular);
        builder.setCancelable(false); // 다이얼로그 영역 밖 터치해도 다이얼로그 유지

        builder.setMessage(R.string.cellularData);

        // The positive button carries the Cancel label. It sends a call-stop request through a new
        // BBBClient whose replies go to mListener.
        builder.setPositiveButton(R.string.btnCancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbc = new BBBClient(mContext, mListener);
                bbc.reqCallStop();
            }
        });
        // The negative button carries the OK label and opens CallHelpActivity with the number in
        // the "tel" extra.
        builder.setNegativeButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.util.Log.e("!#!#!#!#", "rWRWWRWRRWR");
                Intent intent = new Intent(mContext, CallHelpActivity.class);
                intent.putExtra("tel", tel);
                mContext.startActivity(intent);
                android.util.Log.e("!#!#!#!#", "rWRWWRWRRWR");
            }
        });
        builder.show();
    }


    /**
     * An information dialog with only an OK button. AlertDialog dismisses itself on any button
     * click, so an empty handler is enough; ReEnter, CNetWorkError and phFail rely on the same
     * behavior.
     */
    public void NotRtcShow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.cellular);

        builder.setMessage(R.string.cellularWifi);

        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // 재입력 다이얼로그
    public void ReEnter(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.inputError);

        builder.setMessage(R.string.reEnter);

        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * OK calls finishAffinity, which closes this activity and the activities below it that share
     * its task affinity. mContext must be an Activity, or the cast throws ClassCastException.
     */
    public void NetWorkError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.networkError);

        builder.setMessage(R.string.networkErrorText1);

        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity( (Activity) mContext);
            }
        });
        builder.show();
    }

    /**
     * Shows the same text as CallNetWorkError but only dismisses, leaving the user on the current
     * screen.
     */
    public void CNetWorkError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.networkError);

        builder.setMessage(R.string.networkErrorText2);

        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Offers two ways out. Cancel, the positive button, closes the task affinity; OK, the negative
     * button, reopens a start screen.
     */
    public void CallNetWorkError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.networkError);

        builder.setMessage(R.string.networkErrorText2);

        builder.setPositiveButton(R.string.btnCancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity( (Activity) mContext);
            }
        });
        builder.setNegativeButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getMainTF picks the screen to reopen: MainActivity when it is true,
                // IncheonActivity otherwise. Both open without a transition animation.
                if(pref.getMainTF() == true) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, IncheonActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mContext.startActivity(intent);
                }

            }
        });
        builder.show();
    }

    // 인증번호 확인요청
    public void authChkFail(TextView authFail, TextView authNo){
        // On OK, writes the failure text into authFail and switches authNo to the failure
        // background. The button label is a literal string rather than a resource, so it does not
        // follow changeLang.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialAuthentic);

        builder.setMessage(R.string.dialAuthenticFail);

        builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                authFail.setText(R.string.dialAuthenticFail);
                authNo.setBackgroundResource(R.drawable.edit_text_fail);
            }
        });
        builder.show();
    }

    // 인증 실패 다시한번 확인해주세요
    public void phFail(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialAuthentic);

        builder.setMessage(R.string.dialAuthenticText);

        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    // 인증완료다이얼로그
    public void authChkOk(Context context, BBBClientListener listener) {
        // Uses the context and listener passed in, not mContext and mListener, so the join request
        // started on OK reports to the caller's listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialAuthentic);

        builder.setMessage(R.string.dialAuthenticSuccess);

        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BBBClient bbc = null;
                bbc = new BBBClient(context, listener);
                bbc.reqJoin();
            }
        });
        builder.show();
    }

    /**
     * Pressing OK closes the app's task affinity, which again requires mContext to be an Activity.
     */
    public void joinChk(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialAuthentic);

        builder.setMessage(R.string.emptyAuthentic);

        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity( (Activity) mContext);
            }
        });
        builder.show();
    }

    // 구글스토어로 연결
    public void newAppver() {
        // Cannot be dismissed without pressing OK, which opens this app's store page by package
        // name.
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(R.string.alert);
        alert.setMessage(R.string.updateVersion);
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String packageName = mContext.getPackageName();

                // The market scheme is tried first. If no installed app handles it,
                // ActivityNotFoundException sends the user to the web store page over https
                // instead.
                try {
                    //다운로드 마켓으로 연결
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    //마켓이 없을 경우(마켓이 없는 단말임) 구글 웹페이지에서 앱다운하도록 링크
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        alert.show();
    }

    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html){
        // Html.fromHtml(String) is deprecated; choose the overload by API level.
        android.text.Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // FROM_HTML_MODE_LEGACY keeps the block spacing of the old one-argument call, so both
            // branches produce the same layout.
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }

        return result;
    }

    // 현재 Network Type 체크하기
    @SuppressWarnings("deprecation")
    public void NetStateChk() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that case is stored as
        // TYPE_NOT_CONNECTED.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            // Network Type
            int networkType = ni.getType();
            switch (networkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    pref.setNetState(MESSAGE.TYPE_MOBILE);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    android.util.Log.e("데이터 상태 체크 !", String.valueOf(networkType));
                    pref.setNetState(MESSAGE.TYPE_WIFI);
                    break;
                // Other connection types, such as ethernet or Bluetooth, leave the previously
                // stored state unchanged.
                default:
                    break;
            }
        } else {
            pref.setNetState(MESSAGE.TYPE_NOT_CONNECTED);
        }
    }

    @SuppressWarnings("deprecation")
    public String isActRunning(Context context) {
        android.util.Log.e(TAG, ">>> [isActRunning] PACKAGE_NAME : [" + context.getPackageName() + "]");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the most recent, so the loop examines at
        // most one entry. Current Android releases report only the caller's own tasks here.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).topActivity.getPackageName().equals(context.getPackageName())) {
                android.util.Log.e(TAG, ">>> PAKCAGE  [" + tasks.get(i).topActivity.getPackageName() + "]");
                android.util.Log.e(TAG, ">>> ACTIVITY [" + tasks.get(i).topActivity.getClassName() + "]");
                // Returns the fully qualified class name of the top activity when that task
                // belongs to this package. Otherwise, or when the list is empty, it returns the
                // empty string.
                return tasks.get(i).topActivity.getClassName();
            }
        }
        return "";
    }

    /**
     * Maps a list position to a language number. Positions 0 and 1 both give 1, positions 6 and 8
     * give 8 and 6, and each other position from 2 to 20 maps to itself. Any position outside 0–20
     * yields -1.
     */
    public int ExchangeLang(int position) {
        int lang = -1;

        switch (position) {
            case 0:
                lang = 1;	//한국어
                break;
            case 1:
                lang = 1;	//영어
                break;
            case 2:
                lang = 2;	//일본어
                break;
            case 3:
                lang = 3;	//중국어
                break;
            case 4:
                lang = 4;	//프랑스어
                break;
            case 5:
                lang = 5;	//스페인어
                break;
            case 6:
                lang = 8;	//이탈리아어
                break;
            case 7:
                lang = 7;	//러시아어
                break;
            case 8:
                lang = 6;	//독일어
                break;
            case 9:
                lang = 9;	//포르투갈어
                break;
            case 10:
                lang = 10;	//아랍어
                break;
            case 11:
                lang = 11;	//폴란드어
                break;
            case 12:
                lang = 12;	//터키어
                break;
            case 13:
                lang = 13;	//스웨덴어
                break;
            case 14:
                lang = 14;	//태국어
                break;
            case 15:
                lang = 15;	//베트남어
                break;
            case 16:
                lang = 16;	//인도네시아어
                break;
            case 17:
                lang = 17;	//몽골어
                break;
            case 18:
                lang = 18;	//힌디어
                break;
            case 19:
                lang = 19;	//말레이시아어
                break;
            case 20:
                lang = 20;
                break;
        }
        return lang;
    }

    // 지역변수 언어 변경 함수
    public String langCodeChange(int position) {
        // Returns the two-letter language code for the same positions, ready to pass to
        // changeLang. Position 16 uses "in", the older code Java's Locale uses for Indonesian. A
        // position outside 0–20 leaves the empty string.
        String languageCode = "";

        switch (position) {
            case 0:
                languageCode = "ko";  // 한국어
                break;
            case 1:
                languageCode = "en";  // 영어
                break;
            case 2:
                languageCode = "ja";   // 일본어
                break;
            case 3:
                languageCode = "zh";  // 중국어
                break;
            case 4:
                languageCode = "fr";   // 프랑스어
                break;
            case 5:
                languageCode = "es";   // 스페인어
                break;
            case 6:
                languageCode = "it";  // 이탈리아어
                break;
            case 7:
                languageCode = "ru";   // 러시아어
                break;
            case 8:
                languageCode = "de";  // 독일어
                break;
            case 9:
                languageCode = "pt";  // 포르투갈어
                break;
            case 10:
                languageCode = "ar";  // 아랍어
                break;
            case 11:
                languageCode = "pl";  // 폴란드어
                break;
            case 12:
                languageCode = "tr";  // 터키어
                break;
            case 13:
                languageCode = "sv";  // 스웨덴어
                break;
            case 14:
                languageCode = "th";  // 태국어
                break;
            case 15:
                languageCode = "vi";  // 베트남어
                break;
            case 16:
                languageCode = "in";  // 인도네시아어
                break;
            case 17:
                languageCode = "mn";  // 몽골어
                break;
            case 18:
                languageCode = "hi";  // 힌디어
                break;
            case 19:
                languageCode = "ms";  // 말레이시아어
                break;
            case 20:
                languageCode = "sw";  // 스와힐리어
                break;
        }
        return languageCode;
    }

    //통화국가
    public String nCode(int position) {
        // Returns a three-letter country code for the same 0–20 positions, so one selection can
        // feed all three lookups. Any other position returns null, which callers must handle.
        switch (position) {
            case 0:
                return "KOR";	//한국어
            case 1:
                return "USA";	//영어
            case 2:
                return "JPN";	//일본어
            case 3:
                return "CHN";	//중국어
            case 4:
                return "FRA";	//프랑스어
            case 5:
                return "ESP";	//스페인어
            case 6:
                return "ITA";	//이탈리아어
            case 7:
                return "RUS";	//러시아어
            case 8:
                return "GER";	//독일어
            case 9:
                return "POR";	//포르투갈어
            case 10:
                return "UAE";	//아랍어 UAE:아랍에미리트
            case 11:
                return "POL";	//폴란드어
            case 12:
                return "TUR";	//터키어
            case 13:
                return "SWE";	//스웨덴어
            case 14:
                return "THA";	//태국어
            case 15:
                return "VIE";	//베트남어
            case 16:
                return "INA";	//인도네시아어
            case 17:
                return "MGL";	//몽골어
            case 18:
                return "IND";	//힌디어
            case 19:
                return "MAS";	//말레이시아어
            case 20:
                return "SWZ";
        }

        return null;
    }
}

/*
 * Runs the startup screen. It first makes sure five runtime permissions are granted, then runs
 * MainInit, which applies the saved language, asks the server for renew data outside first setup
 * and starts two worker threads. One thread gathers device and network info and sets init. The
 * other waits up to about two seconds for the push token that the Firebase callback in onCreate
 * stores in preferences, and both then post to handler. Server replies arrive through mListener:
 * the renew reply refreshes the stored server and access numbers, checks the app version and, once
 * init is set, opens the next screen with the push extras from the launching intent. The static
 * loadingActivity is set in onCreate and cleared in onDestroy, and the callbacks check it so that
 * a destroyed screen starts nothing.
 */
package org.pritenia.demo.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.pritenia.R;
import org.pritenia.demo.DB.DBHelper;
import org.pritenia.demo.Domain.AccessNo;
import org.pritenia.demo.Domain.Renew;
import org.pritenia.demo.Domain.SvrNo;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.General.MainApp;
import org.pritenia.demo.Http.BBBChkLib;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.InfoLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResAccessNo;
import org.pritenia.demo.Res.ResRenew;
import org.pritenia.demo.Res.ResSvrNo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends AppCompatActivity {

    private final String TAG = "LoadingActivity";

    MainApp myApplication;

    BBBLib bbbLib = null;
    /**
     * Created in onCreate before anything reads it; onResume, handler, the worker threads and
     * every response branch rely on it being set.
     */
    PreferencesLib pref = null;
    InfoLib il = null;
    BBBChkLib chkLib = null;

    /**
     * Sends the renew, server-number and access-number requests, whose replies all come back to
     * mListener.
     */
    BBBClient bbc = null;

    /**
     * Runs doInitBack; outside first setup the renew reply joins this thread before it reads init.
     */
    private Thread initThread = null;

    /**
     * Runs doFcmToken, which polls the token that the Firebase callback in onCreate stores.
     */
    private Thread fcmThread = null;

    /**
     * Request code passed to requestPermissions in checkPermit and matched again in
     * onRequestPermissionsResult.
     */
    private static int MY_PERMISSION_REQUEST = 1;

    /**
     * Set in onCreate and cleared in onDestroy; the handlers and worker threads treat null as the
     * screen being gone.
     */
    private static LoadingActivity loadingActivity;

    String langCode = null;

    /**
     * Set to true only by doInitBack after device info is gathered; handler and the renew reply
     * start a screen only once it is true.
     */
    public boolean init = false;
    /**
     * Set by doFcmToken once its polling ends, whether or not a token was found.
     */
    public boolean init_fcm = false;

    public static String currentAppVer;

    SvrNo sn = null;

    Renew rn = null;

    AccessNo an = null;

    String lastActivity = null;
    /**
     * Push payload copied from the launching intent in onCreate and passed unchanged to the next
     * screen by the renew reply.
     */
    private String fcm_seq = "";
    private String data_title = "";
    private String data_msg = "";
    private String url_src = "";
    private String click_action = "";

    /**
     * Both background threads post here, so this can run twice. It only moves on during first
     * setup, once init is true, and once only. In every other case the next screen is started by
     * the renew response instead.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Null once onDestroy has run, so a post that arrives after the screen is gone does
            // nothing.
            if (loadingActivity != null) {
                // 최초 실행일 경우 화면에 차후 국가 설정 공지를 띄우기 위한 화면으로 이동함
                if (pref.getFirstSetup()) {
                    if (init && !isFinishing()) {
                        Intent intenet = new Intent(LoadingActivity.this, SelectNationActivity.class);
                        startActivity(intenet);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Returns the static reference, which is null before onCreate and after onDestroy; the worker
     * threads check it before posting to handler.
     */
    protected static LoadingActivity instance() {
        return loadingActivity == null ? null : loadingActivity;
    }

    public void Exit() {
        finish();
    }

    /**
     * Reapplies the saved language each time the screen returns. pref is set in onCreate, which
     * always runs before the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bbbLib == null) {
            bbbLib = new BBBLib(this);
        }
        langCode = bbbLib.langCodeChange(pref.getSelectLangPre());
        bbbLib.changeLang(langCode);
    }

    /**
     * On a full grant the flag is stored, so launches outside first setup skip the request, and
     * MainInit runs at once. On a refusal a notice is shown and the screen closes after 2 s
     * without running MainInit.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (MY_PERMISSION_REQUEST == requestCode) {
            // The indices follow the order of the array passed to requestPermissions in
            // checkPermit. All five must be granted to continue. An interrupted request delivers
            // empty arrays and counts as refused.
            if (grantResults.length == 5 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(loadingActivity, getResources().getText(R.string.permit_succ), Toast.LENGTH_SHORT).show();
                pref.setChkPermit(true);
                MainInit();
            } else {
                Toast.makeText(loadingActivity, getResources().getText(R.string.permit_chk), Toast.LENGTH_SHORT).show();
                // 권한이 거부되면 잠시 후 화면 종료
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    }

    /**
     * If all five are already granted, for example after first setup cleared the stored flag, the
     * grant is recorded and MainInit runs after the same 2 s delay as onCreate's other branch.
     * Otherwise the system dialog is shown and its answer comes back through
     * onRequestPermissionsResult.
     */
    public void checkPermit() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            pref.setChkPermit(true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainInit();
                }
            }, 2000);
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}
                    , MY_PERMISSION_REQUEST
            );
        }
    }

    /**
     * Compares dotted versions part by part, each part by the number its leading digits make (none,
     * or a missing part, counts as 0): below 0 when a is older than b, so "1.0.1-r2" is older than
     * "1.1".
     */
    private static int compareVer(String a, String b) {
        // Splits on a literal dot. When one version has fewer parts, the loop pads it with empty
        // parts, so "1.0" and "1.0.0" compare equal.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // "\\D.*" drops everything from the first non-digit on, and then leading zeros are
            // removed: "07-beta" becomes "7", and "0" becomes "", the same as a missing part.
            String p = (i < x.length ? x[i] : "").replaceAll("\\D.*", "").replaceFirst("^0+", "");
            String q = (i < y.length ? y[i] : "").replaceAll("\\D.*", "").replaceFirst("^0+", "");
            // With no leading zeros left, a longer digit string is the larger number, and equal
            // lengths compare correctly as text. For example "10" against "9" gives 1, so 1.10 is
            // newer than 1.9. Nothing is parsed to int, so parts of any length cannot overflow.
            int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (d != 0) return d;
        }
        return 0;
    }

    public void setNullLastActivity() {
        lastActivity = null;
    }

    /**
     * Reuses the client made in onCreate; the reply lands in the RES_RENEW case of mListener.
     */
    private void netInit() {
        if (bbc == null) {
            bbc = new BBBClient(this, mListener);
        }
        bbc.reqRenew();
    }

    /**
     * Runs once permissions are settled, either right after the grant or after a 2 s delay.
     * InfoLib must exist before the init thread starts, because doInitBack calls it.
     */
    private void MainInit() {
        il = new InfoLib(this);
        bbbLib = new BBBLib(this);

        if (bbbLib == null) {
            bbbLib = new BBBLib(this);
        }
        langCode = bbbLib.langCodeChange(pref.getSelectLangPre());
        bbbLib.changeLang(langCode);

        // During first setup no renew request is sent, and the next screen is opened by handler
        // when the init thread posts. Otherwise the renew reply decides and waits on initThread
        // first.
        if (!pref.getFirstSetup()) {
            netInit();
        }
        initThread = new Thread(null, doInitBack, "InitBack");
        initThread.start();
        fcmThread = new Thread(null, doFcmToken, "FcmToken");
        fcmThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Set first, because the permission toasts use it as their context and the delayed
        // MainInit, handlers and threads check it.
        loadingActivity = this;
        bbc = new BBBClient(this, mListener);
        bbbLib = new BBBLib(this);

        pref = new PreferencesLib(this);
        // First setup clears the stored grant, so permissions are checked again.
        if (pref.getFirstSetup()) pref.setChkPermit(false);
        // Runtime permissions exist from API 23 on. Below that, or when they were granted before,
        // the loading layout stays shown for 2 s and then MainInit runs.
        if (Build.VERSION.SDK_INT >= 23 && !pref.getChkPermit()) checkPermit();
        else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainInit();
                }
            }, 2000);
        }
        chkLib = new BBBChkLib();

        String langCode = bbbLib.langCodeChange(pref.getSelectLangPre());
        bbbLib.changeLang(langCode);

        // Fetches the push token asynchronously and stores it in preferences, where doFcmToken
        // polls for it. A failure only logs a warning and leaves the stored token as it was.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                String token = task.getResult().getToken();
                Log.e(TAG, getString(R.string.msg_token_fmt, token));
                pref.setToken(token);
            }
        });
        bbbLib.NetStateChk();
        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, so a normal launch leaves these fields
        // null, and they are passed on as null extras.
        fcm_seq = intent.getStringExtra("FCM_SEQ");
        data_title = intent.getStringExtra("TITLE");
        data_msg = intent.getStringExtra("MSG");
        url_src = intent.getStringExtra("URL_SRC");
        click_action = intent.getStringExtra("CLICK_ACTION");
        Log.e(TAG, ">>> FCM_SEQ      [" + fcm_seq + "]");
        Log.e(TAG, ">>> TITLE      [" + data_title + "]");
        Log.e(TAG, ">>> MSG      [" + data_msg + "]");
        Log.e(TAG, ">>> URL_SRC      [" + url_src + "]");
        Log.e(TAG, ">>> CLICK_ACTION [" + click_action + "]");
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference makes later handler posts and instance() checks see the
        // screen as gone.
        if (loadingActivity != null) {
            loadingActivity = null;
        }
        super.onDestroy();
    }

    private BBBClientListener mListener = new BBBClientListener() {
        @Override
        public void BBBResponse(int result, String errCode, int pktId, Object packet) {
            Log.e(TAG, ">>> CODE[" + result + "] REQ_ID[" + pktId + "]");
            switch (pktId) {
                case MESSAGE.RES_RENEW:
                    // Declared final so the delayed handler below can read it; it hides the field
                    // of the same name.
                    final Renew rn = ((ResRenew) packet).getIsUploaded();
                    // WAS 서버 버전과 APP 내의 버전을 비교하여 버전 체크
                    if (loadingActivity != null) {
                        if (rn.getResult().equals("0000")) {
                            Log.e(TAG, "APP_VER[" + pref.getAppVer() + "] WAS_VER[" + rn.getApp_ver() + "]");
                            // A changed server number is saved and then refetched; the RES_SVR_NO
                            // reply fills in the server addresses.
                            if (!pref.getSvrNo().equals(rn.getSvr_no())) {
                                pref.setSvrNo(rn.getSvr_no());
                                bbc.reqSvrNo();
                            }
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (!pref.getAccessNo().equals(rn.getAccess_no())) {
                                        bbc.reqAccessNo();
                                        pref.setAccessNo(rn.getAccess_no());
                                    }
                                }
                            };
                            // handleMessage never checks the code 77, so only the 1 s delay
                            // matters. The new access number is saved as soon as its request is
                            // sent, before that reply is known.
                            handler.sendEmptyMessageDelayed(77, 1000);

                            // Corp type is saved before the branch below reads it back, so the
                            // choice of next screen uses this reply's value.
                            pref.setOpenUrl(rn.getPopup_url());
                            pref.setCorpType(rn.getCorp_type());

                            // Versions are compared part by part (see compareVer), so "1.10.0" is
                            // newer than "1.9.9" and "2.0" newer than "1.0.0".
                            Log.e("wasVer", rn.getApp_ver().replace(".", ""));
                            Log.e("appVer", pref.getAppVer().replace(".", ""));
                            // 최신의 버전이 아닌경우 업데이트 안내
                            if (compareVer(pref.getAppVer(), rn.getApp_ver()) < 0) {
                                // An older app only shows the update notice, and no screen is
                                // started from this branch.
                                bbbLib.newAppver();
                            } else {
                                // 최초 실행일 경우 화면에 차후 국가 설정 공지를 띄우기 위한 화면으로 이동함
                                if (pref.getFirstSetup()) {
                                    if (init) {
                                        Intent intenet = new Intent(LoadingActivity.this, SelectNationActivity.class);
                                        startActivity(intenet);
                                        finish();
                                    }
                                } else {
                                    // Outside first setup, only this response starts the next
                                    // screen. It waits for the init thread, which ends just after
                                    // setting init, so a response arriving before init moves on.
                                    try {
                                        // If the wait is interrupted, it ends early and init may
                                        // still be false, so no screen is started.
                                        initThread.join();
                                    } catch (InterruptedException e) {
                                    }
                                    if (init) {
                                        // 인천 대용대면일 경우
                                        if (pref.getCorpType().equals("1")) {
                                            // 인천 대응대면 첫 화면으로 이동함
                                            Intent intenet = new Intent(LoadingActivity.this, IncheonActivity.class);
                                            intenet.putExtra("FCM_SEQ", fcm_seq);
                                            intenet.putExtra("TITLE", data_title);
                                            intenet.putExtra("MSG", data_msg);
                                            intenet.putExtra("URL_SRC", url_src);
                                            intenet.putExtra("CLICK_ACTION", click_action);
                                            startActivity(intenet);
                                            finish();
                                        } else {
                                            Intent intenet = new Intent(LoadingActivity.this, MainActivity.class);
                                            intenet.putExtra("FCM_SEQ", fcm_seq);
                                            intenet.putExtra("TITLE", data_title);
                                            intenet.putExtra("MSG", data_msg);
                                            intenet.putExtra("URL_SRC", url_src);
                                            intenet.putExtra("CLICK_ACTION", click_action);
                                            startActivity(intenet);
                                            finish();
                                        }
                                    }
                                }
                            }
                        } else if (rn.getResult().equals("E101")) {
                            bbbLib.NetWorkError();
                        } else if (rn.getResult().equals("E301")) {
                            bbbLib.NetWorkError();
                        } else if (rn.getResult().equals("E401")) {
                            bbbLib.joinChk();
                        } else if (rn.getResult().equals("E501")) {
                            bbbLib.NetWorkError();
                        } else if (rn.getResult().equals("E502")) {
                            bbbLib.NetWorkError();
                        } else {
                            bbbLib.NetWorkError();
                        }
                    }
                    break;
                case MESSAGE.RES_SVR_NO:
                    // On success the six address values are only saved and logged; this reply
                    // starts no screen.
                    sn = ((ResSvrNo) packet).getIsUploaded();
                    if (sn.getResult().equals("0000")) {
                        pref.setS_ip(sn.getS_ip());
                        pref.setS_port(sn.getS_port());
                        pref.setT_ip(sn.getT_ip());
                        pref.setT_port(sn.getT_port());
                        pref.setW_ip(sn.getW_ip());
                        pref.setW_port(sn.getW_port());
                        Log.e("SS :", pref.getS_ip() + "/" + pref.getS_port());
                        Log.e("TT :", pref.getT_ip() + "/" + pref.getT_port());
                        Log.e("WW :", pref.getW_ip() + "/" + pref.getW_port());
                    } else if (sn.getResult().equals("E101")) {
                        bbbLib.NetWorkError();
                    } else if (sn.getResult().equals("E301")) {
                        bbbLib.NetWorkError();
                    } else if (sn.getResult().equals("E401")) {
                        bbbLib.joinChk();
                    } else if (sn.getResult().equals("E501")) {
                        bbbLib.NetWorkError();
                    } else if (sn.getResult().equals("E502")) {
                        bbbLib.NetWorkError();
                    } else {
                        bbbLib.NetWorkError();
                    }
                    break;
                case MESSAGE.RES_ACCESSNO:
                    an = ((ResAccessNo) packet).getIsUploaded();
                    if (an.getResult().equals("0000")) {
                        // Each entry updates the bbb_access_no row that matches its lang_type and
                        // corp_type, and an entry with no matching row changes nothing. The
                        // database is opened and closed once per entry.
                        JSONArray columns = an.getInfo();
                        for (int i = 0; i < columns.length(); i++) {
                            JSONObject js;
                            try {
                                js = columns.getJSONObject(i);
                                String access_no = js.getString("access_no");
                                String lang_type = js.getString("lang_type");
                                String corp_type = js.getString("corp_type");
                                DBHelper dbhelper = new DBHelper(getApplicationContext());
                                SQLiteDatabase sql = dbhelper.getWritableDatabase();
                                sql.execSQL("update bbb_access_no set access_no = ? where lang_type = ? AND corp_type = ?",
                                        new Object[]{access_no, lang_type, corp_type});
                                sql.close();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Once the renew response has moved on and this screen is finishing or gone,
                        // nothing starts.
                        if (loadingActivity == null || isFinishing()) break;
                        // Started without the push extras, unlike the screens opened by the renew
                        // reply.
                        Intent intenet = new Intent(loadingActivity, MainActivity.class);
                        startActivity(intenet);
                        finish();
                    } else if (an.getResult().equals("E101")) {
                        bbbLib.NetWorkError();
                    } else if (an.getResult().equals("E301")) {
                        bbbLib.NetWorkError();
                    } else if (an.getResult().equals("E401")) {
                        bbbLib.joinChk();
                    } else if (an.getResult().equals("E501")) {
                        bbbLib.NetWorkError();
                    } else if (an.getResult().equals("E502")) {
                        bbbLib.NetWorkError();
                    } else {
                        bbbLib.NetWorkError();
                    }
                    break;

                default:
                    break;

            }
        }

        @Override
        public void BBBNetworkError(int pktId, int result) {
            Log.e(TAG, "??? PKT_ID[" + pktId + "] ERR_CODE[" + result + "]");
            bbbLib.NetWorkError();
        }
    };

    /**
     * The loop body runs only once: it gathers the info, sets init, sleeps 100 ms, and then the
     * loop ends. It posts to handler only while the screen still exists.
     */
    private Runnable doInitBack = new Runnable() {
        @Override
        public void run() {
            while (!init) {
                if (!init) {
                    il.setLocalIpAddress();
                    il.setPhoneInfo();
                    il.setTelCompany();

                    Log.e(TAG, ">>> init success!!");
                    init = true;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            if (LoadingActivity.instance() != null)
                handler.sendMessage(handler.obtainMessage());
        }
    };

    /**
     * Reads the stored token up to 21 times, 100 ms apart (about 2 s in all), and stops early on a
     * non-empty token. It then sets init_fcm and posts to handler while the screen still exists.
     */
    private Runnable doFcmToken = new Runnable() {
        @Override
        public void run() {
            int i = 0;
            // 토큰을 받거나 20회 시도할 때까지 대기
            while (true) {
                String fcm_token = pref.getToken();
                Log.e(TAG, ">>> [doFcmToken] token [" + fcm_token + "]");
                if (fcm_token != null && !fcm_token.equals("")) break;
                // i++ compares before it increments, so the 21st empty read (i = 20) ends the
                // wait.
                if (i++ >= 20) break;
                try {
                    Thread.sleep(100);
                } catch (Exception e) {}
            }
            init_fcm = true;
            if (LoadingActivity.instance() != null)
                handler.sendMessage(handler.obtainMessage());
        }
    };
}

/*
 * A phone-number and SMS-code registration screen that signs a user up and then fetches setup data
 * before opening MainActivity. Button clicks store the typed phone number or code in
 * PreferencesLib and fire requests through BBBClient, and every reply comes back to mListener. A
 * successful join starts a chain of requests: language settings, then the version check, then
 * server numbers and access numbers. Each step saves its data to preferences or SQLite. A
 * background thread polls the code field every half second to recolor the confirm button until the
 * activity is destroyed.
 */
package org.pritenia.demo.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import org.pritenia.R;
import org.pritenia.demo.DB.DBHelper;
import org.pritenia.demo.Domain.AccessNo;
import org.pritenia.demo.Domain.AuthChk;
import org.pritenia.demo.Domain.Join;
import org.pritenia.demo.Domain.LangMod;
import org.pritenia.demo.Domain.Renew;
import org.pritenia.demo.Domain.SvrNo;
import org.pritenia.demo.General.ClearEditText;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResAccessNo;
import org.pritenia.demo.Res.ResAuthChk;
import org.pritenia.demo.Res.ResJoin;
import org.pritenia.demo.Res.ResLangMod;
import org.pritenia.demo.Res.ResRenew;
import org.pritenia.demo.Res.ResSvrNo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "RegisterActivity";

    /**
     * Built in onCreate with mListener, so every request made through it reports back to the
     * BBBResponse and BBBNetworkError callbacks below.
     */
    private BBBClient client = null;

    /**
     * Holds the values shared between clicks and responses: the phone number and code written
     * before requests, and the auth flag, server addresses and access number written from replies.
     */
    PreferencesLib pref = null;
    BBBLib bbbHelper = null;

    /**
     * These hold the payload of the latest reply of each kind; each response case overwrites its
     * field before reading the result code.
     */
    LangMod langMod = null;
    Join join = null;
    AuthChk authChk = null;
    AccessNo accessNo = null;
    SvrNo svrNo = null;

    /**
     * Static reference set in onCreate; it is passed to BBBClient and Intent as the context, and
     * most response cases run only while it is non-null.
     */
    private static RegisterActivity register;

    String telnum;
    String auth_no ;

    ClearEditText ph ;
    ClearEditText authNo ;
    TextView title;
    TextView authText;
    TextView phText;
    TextView authFail;
    TextView introText;

    Button sendSMS ;
    Button authentication;

    /**
     * Created afresh on each successful version check to run the delayed access-number comparison.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register = this;

        pref = new PreferencesLib(this);
        // This must follow the assignment to register, because the client is handed that static
        // reference as its context.
        client = new BBBClient(register, mListener);
        bbbHelper = new BBBLib(this);

        setContentView(R.layout.activity_register);


        ph = (ClearEditText)findViewById(R.id.ph) ;
        authNo = (ClearEditText) findViewById(R.id.authNo) ;

        title = (TextView)findViewById(R.id.title) ;
        authText = (TextView)findViewById(R.id.authText) ;
        phText = (TextView)findViewById(R.id.phText) ;
        authFail = (TextView)findViewById(R.id.authFail) ;
        introText = (TextView)findViewById(R.id.intro_text) ;

        sendSMS = (Button)findViewById(R.id.sendSMS);
        authentication = (Button)findViewById(R.id.authentication);
        sendSMS.setOnClickListener(this);
        authentication.setOnClickListener(this);

        // Lets the intro text scroll inside its own view when it is longer than the space it has.
        introText.setMovementMethod(new ScrollingMovementMethod());

        Typeface font1 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        Typeface font2= ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        Typeface font3= ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_60g);
        Typeface font4= ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);

        // 세부 언어 설정
        int lang = pref.getSelectLangPre();
        // For language settings 2 and 3 the fonts set in the layout stay; every other value gets
        // the weighted font family, with heavier weights on titles and buttons.
        if (lang != 2 && lang != 3){
            title.setTypeface(font4);
            phText.setTypeface(font4);
            authText.setTypeface(font4);
            authFail.setTypeface(font3);
            introText.setTypeface(font1);
            ph.setTypeface(font2);
            authNo.setTypeface(font2);
            sendSMS.setTypeface(font4);
            authentication.setTypeface(font4);

        }

        // The label above the code field shows its caption only while the field has focus and is
        // blanked when focus leaves, so only one field's caption is shown at a time.
        authNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b ==true){
                    authText.setText(R.string.cetification);
                }else{
                    authText.setText("");
                }
            }
        });

        ph.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b ==true){
                    phText.setText(R.string.countryCode);
                }else{
                    phText.setText("");
                }
            }
        });


        // Grey button when the code field is empty, orange when it holds any text; this is how the
        // screen shows that confirming is possible.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // UI작업은 Runnable 안에서 해줍니다
                if(authNo.getText().toString().length() <=0){
                    authentication.setBackgroundColor(Color.parseColor("#eeeeee"));
                    authentication.setTextColor(Color.parseColor("#8f8f8f"));
                }else{
                    authentication.setBackgroundColor(Color.parseColor("#ff9c3c"));
                    authentication.setTextColor(Color.parseColor("#0A0A0A"));

                }
            }
        };

        // Thread 내부 클래스 (인증번호 입력 여부에 따라 인증 버튼 색상을 주기적으로 갱신하는 스레드)
        // It ends once the screen is destroyed.
        class NewRunnable implements Runnable {
            public void run() {
                // isDestroyed() ends the loop once the activity is torn down, so the thread stops
                // posting to views that are gone; an interrupt is only printed and the loop goes
                // on.
                while (!isDestroyed()){
                    try {
                        Thread.sleep(500); // 0.5초에 한번씩 실행
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // View changes must happen on the main thread, so each tick hands the color
                    // check to runOnUiThread instead of running it here.
                    RegisterActivity.this.runOnUiThread(runnable); // UI작업을 위해 runOnUiThread() 사용
                }
            }
        }
        NewRunnable nr = new NewRunnable();
        Thread t = new Thread(nr);
        t.start();
    }

    /**
     * Receives every reply to this screen's requests; transport failures go to BBBNetworkError and
     * server replies to BBBResponse, keyed by req_id.
     */
    private BBBClientListener mListener = new BBBClientListener() {

        @Override
        public void BBBNetworkError(int req_id, int err_code) {

            Log.e(TAG, "??? ERR_CODE[" + err_code + "]");
            // Exception errors open the shared network error handling, missing USIM and duplicate
            // errors show their own toast, and any other code is shown with its number appended.
            if (err_code == MESSAGE.ERR_EXCPT_CODE) {
                bbbHelper.NetWorkError();
            } else if (err_code == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getApplicationContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            } else if (err_code == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getApplicationContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + err_code + "]", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void BBBResponse(int code, String msg, int req_id, Object vo) {
            Log.e(TAG, ">>> CODE[" + code + "] REQ_ID[" + req_id + "]");

            // After a join the cases run as a chain: RES_JOIN requests language settings,
            // RES_LANG_MOD requests the version check, RES_RENEW may request server and access
            // numbers, and only RES_ACCESSNO opens MainActivity.
            switch (req_id) {
                case MESSAGE.RES_LANG_MOD:                  // (사용자)세부언어설정

                    if (register != null) {
                        ResLangMod resLangMod = (ResLangMod) vo;
                        langMod = resLangMod.getIsUploaded();

                        // 1)코드
                        if (langMod.getResult().equals("0000")) {
                            // Success moves straight to the version check; the language reply
                            // itself stores nothing on this screen.
                            client.reqRenew();          // 버전확인

                            // 5)응답코드
                        } else if (langMod.getResult().equals("E101")) {            // 네트워크 에러
                            bbbHelper.NetWorkError();

                        } else if (langMod.getResult().equals("E301")) {
                            bbbHelper.NetWorkError();

                        } else if (langMod.getResult().equals("E401")) {
                            // E401 goes to joinChk rather than the generic network error, the same
                            // mapping used by the renew, access-number and server-number cases.
                            bbbHelper.joinChk();

                        } else if (langMod.getResult().equals("E501")) {
                            bbbHelper.NetWorkError();

                        } else if (langMod.getResult().equals("E502")) {
                            bbbHelper.NetWorkError();

                        } else {
                            // Any result not listed, including an unknown code, falls back to the
                            // generic network error.
                            bbbHelper.NetWorkError();
                        }

                    }
                    break;
                case MESSAGE.RES_JOIN:                          // 가입
                    if (register != null) {
                        ResJoin resJoin = (ResJoin) vo;
                        join = resJoin.getIsUploaded();

                        //코드
                        if (join.getResult().equals("0000")) {

                           // 인증완료 저장
                            pref.setAuthCheck(true);

                            //첫설치 시작
                            pref.setFirstSetup( true );

                            // The auth and first-setup flags are saved before the chain begins, so
                            // they are already set even if a later step fails.
                            client.reqLangMod();            // 세부언어설정

                        }
                        // 응답코드
                        else if (join.getResult().equals("E101")) {
                            // E101 and E102 both mark the typed code as failed on the code field
                            // instead of showing a network error.
                            bbbHelper.authChkFail(authFail, authNo);

                        } else if (join.getResult().equals("E102")) {           // 인증 실패
                            bbbHelper.authChkFail(authFail, authNo);

                        } else if (join.getResult().equals("E301")) {
                            bbbHelper.NetWorkError();

                        } else if (join.getResult().equals("E501")) {
                            bbbHelper.NetWorkError();

                        } else if (join.getResult().equals("E502")) {
                            bbbHelper.NetWorkError();

                        } else {
                            bbbHelper.NetWorkError();
                        }

                    } else {
                        // Only reached when register is null; the dialog cannot be cancelled and
                        // its button closes the screen.
                        AlertDialog.Builder dlg = new AlertDialog.Builder(register);
                        dlg.setCancelable(false);
                        dlg.setTitle(bbbHelper.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        dlg.setMessage(bbbHelper.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                        dlg.setNeutralButton(R.string.btnOk,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }
                        );
                        dlg.show();
                    }
                    break;
                case MESSAGE.RES_AUTH_CHECK:                          // 인증
                    if (register != null) {
                        ResAuthChk resAuthChk = (ResAuthChk) vo;
                        authChk = resAuthChk.getIsUploaded();

                        //코드
                        if (authChk.getResult().equals("0000")) {

                            // The code reaches the user by SMS only; the server checks it at join.

                            // 응답코드
                        } else if (authChk.getResult().equals("E101")) {                // 전화번호 에러
                            // E101 here points to the phone number, so the user is asked about the
                            // number and not the code.
                            bbbHelper.phFail();

                        } else if (authChk.getResult().equals("E301")) {
                            bbbHelper.NetWorkError();

                        } else if (authChk.getResult().equals("E501")) {
                            bbbHelper.NetWorkError();

                        } else if (authChk.getResult().equals("E502")) {
                            bbbHelper.NetWorkError();

                        } else {
                            bbbHelper.NetWorkError();
                        }

                    }
                    break;
                case MESSAGE.RES_RENEW:                             // 버전확인
                {
                    // The cast and unpacking happen before the null check on register, unlike the
                    // other cases.
                    ResRenew resRenew = (ResRenew) vo;
                    final Renew rn = resRenew.getIsUploaded();
                    if (register != null) {

                        if (rn.getResult().equals("0000")) {

                            android.util.Log.e(TAG, "APP_VER[" + pref.getAppVer() + "] WAS_VER[" + rn.getApp_ver() + "]");

                            //SvrNo
                            if (!pref.getSvrNo().equals(rn.getSvr_no())) {
                                // The new server number is saved before reqSvrNo is sent, so a
                                // repeat reply with the same number skips the request.
                                pref.setSvrNo(rn.getSvr_no());
                                client.reqSvrNo();              // 소켓 IP,PORT
                            }

                            // handleMessage ignores the message contents; it only compares the
                            // stored access number with the one from this reply. If they differ,
                            // it requests the list first and saves the new number after.
                            handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {

                                    //AccessNo
                                    if (!pref.getAccessNo().equals(rn.getAccess_no())) {
                                        client.reqAccessNo();                          // 채널번호
                                        pref.setAccessNo(rn.getAccess_no());
                                    }
                                }
                            };
                            // The access-number step runs one second after this reply, so it
                            // starts later than the server-number request fired just above it.
                            handler.sendEmptyMessageDelayed(77, 1000);


                            // PopupUrl
                            pref.setOpenUrl(rn.getPopup_url());

                        } else if (rn.getResult().equals("E101")) {             // 네트워크 에러
                            bbbHelper.NetWorkError();

                        } else if (rn.getResult().equals("E301")) {
                            bbbHelper.NetWorkError();

                        } else if (rn.getResult().equals("E401")) {
                            bbbHelper.joinChk();

                        } else if (rn.getResult().equals("E501")) {
                            bbbHelper.NetWorkError();

                        } else if (rn.getResult().equals("E502")) {
                            bbbHelper.NetWorkError();

                        } else {
                            bbbHelper.NetWorkError();
                        }
                    }

                    break;
                }
                case MESSAGE.RES_ACCESSNO:                 // 채널 번호
                    // Unlike the earlier cases, this one and RES_SVR_NO run without checking
                    // register.
                    ResAccessNo resAccessNo = (ResAccessNo) vo;
                    accessNo = resAccessNo.getIsUploaded();

                    //코드
                    if (accessNo.getResult().equals("0000")) {

                        JSONArray info = accessNo.getInfo();

                        String lang_type = null;
                        String corp_type = null;
                        String AC_No = null;

                        // Each array entry gives one access number for a language and corp type
                        // pair. A JSONException skips only that entry and the loop goes on to the
                        // next.
                        for(int i=0; i<info.length(); i++) {
                            try {
                                JSONObject jsonObject = info.getJSONObject(i);
                                AC_No = jsonObject.getString("access_no");
                                lang_type = jsonObject.getString("lang_type");
                                corp_type = jsonObject.getString("corp_type");

                                String sql = "update bbb_access_no set access_no = ? where lang_type = ? AND corp_type = ?";
                                // Each row opens and closes its own writable database. UPDATE
                                // changes only rows that already match the lang_type and corp_type
                                // pair and adds none.
                                SQLiteDatabase db = new DBHelper(getApplicationContext()).getWritableDatabase();
                                db.execSQL(sql, new Object[]{AC_No, lang_type, corp_type});
                                db.close();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The only place on this screen that moves on to MainActivity; finish()
                        // removes the registration screen from the back stack.
                        Intent intent = new Intent(register, MainActivity.class);
                        startActivity(intent);
                        finish();

                        //응답코드
                    }else if (accessNo.getResult().equals("E101")) {
                        bbbHelper.NetWorkError();

                    }else if (accessNo.getResult().equals("E301")) {
                        bbbHelper.NetWorkError();

                    }else if (accessNo.getResult().equals("E401")) {
                        bbbHelper.joinChk();

                    }else if (accessNo.getResult().equals("E501")) {
                        bbbHelper.NetWorkError();

                    }else if (accessNo.getResult().equals("E502")) {
                        bbbHelper.NetWorkError();

                    }else{
                        bbbHelper.NetWorkError();
                    }
                    break;
                case MESSAGE.RES_SVR_NO:                    // 소켓NO확인
                    ResSvrNo resSvrNo = (ResSvrNo) vo;
                    svrNo = resSvrNo.getIsUploaded();

                    //코드
                    if (svrNo.getResult().equals("0000")) {

                        // Three address pairs are stored (S, T and W), each as IP plus port, for
                        // whatever code later opens the sockets.
                        pref.setS_ip(svrNo.getS_ip());
                        pref.setS_port(svrNo.getS_port());

                        pref.setT_ip(svrNo.getT_ip());
                        pref.setT_port(svrNo.getT_port());

                        pref.setW_ip(svrNo.getW_ip());
                        pref.setW_port(svrNo.getW_port());

                        Log.e("SS :",pref.getS_ip()+"/"+pref.getS_port() );
                        Log.e("TT :",pref.getT_ip()+"/"+pref.getT_port() );
                        Log.e("WW :",pref.getW_ip()+"/"+pref.getW_port() );

                    }
                    //응답코드
                    else if (svrNo.getResult().equals("E101")) {
                        bbbHelper.NetWorkError();

                    } else if (svrNo.getResult().equals("E301")) {
                        bbbHelper.NetWorkError();

                    } else if (svrNo.getResult().equals("E401")) {
                        bbbHelper.joinChk();

                    } else if (svrNo.getResult().equals("E501")) {
                        bbbHelper.NetWorkError();

                    } else if (svrNo.getResult().equals("E502")) {
                        bbbHelper.NetWorkError();

                    } else {
                        bbbHelper.NetWorkError();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v == sendSMS) {
            // Fewer than four characters asks the user to re-enter, which also guarantees the
            // four-character substring below cannot throw.
            if(ph.getText().length() <4){
                bbbHelper.ReEnter();
            }else{
                // Only the first three characters are kept here; the four-character prefix is
                // checked separately below.
                String chk=  ph.getText().toString().substring(0,3);
                android.util.Log.e("ETETE1",chk);

                String telnum;

                // Country-code prefixes become a domestic leading zero, for example
                // "8201012345678" becomes "01012345678", "821012345678" becomes "01012345678" and
                // "0821012345678" becomes "01012345678". replaceFirst hits the matched prefix
                // because it is the first occurrence.
                if(ph.getText().toString().substring(0,4).equals("8201")){
                    chk = ph.getText().toString().replaceFirst("8201","01");
                }else if(chk.equals("821")) {
                    chk = ph.getText().toString().replaceFirst("821","01");
                }else if(chk.equals("082")) {
                    chk = ph.getText().toString().replaceFirst("082","0");
                }else{
                    chk = ph.getText().toString();
                }

                // The number is saved to preferences before reqAuth, since the request is sent
                // after the number is stored there.
                telnum = chk;
                pref.setTelnum(telnum);                                           // 전화번호 저장

                // 인증번호 발송
                client.reqAuth();

                // After the first send the button reads as resend; a later click runs the same
                // path and sends a new code.
                sendSMS.setText(getString(R.string.reSend));
                sendSMS.setTextColor(Color.parseColor("#0A0A0A"));


                // Moving focus to the code field also shows its caption through the focus
                // listener.
                authNo.requestFocus() ;
            }

        }

        if(v == authentication ) {
            // The typed code goes with the join request; the server refuses a wrong one (E102).
            if (!authNo.getText().toString().equals("")){
                // The code is saved to preferences before reqJoin, the same store-then-request
                // order used for the phone number.
                pref.setAuthNo(authNo.getText().toString());
                client.reqJoin();
            }else{
                // An empty code shows the same failure marking as a server-side E101 or E102
                // reply, and no request is sent.
                bbbHelper.authChkFail( authFail,authNo);

            }
        }
    }




}

/*
 * Handles a push message delivered in its launch Intent by copying the extras into a Push object,
 * forwarding them to LoadingActivity and reporting the push as checked through BBBClient. onCreate
 * starts LoadingActivity before it sends the request. The activity then stays alive until
 * mListener gets the RES_PUSH_CHK reply or a network error, and either one finishes it.
 */
package org.pritenia.demo.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.pritenia.demo.Domain.Push;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.PreferencesLib;

public class PushTreatActivity extends AppCompatActivity {

    public static final String  TAG = "PushTreatActivity";

    private PreferencesLib pref;
    private BBBClient bbc;
    private Context thePushTreatActivity;
    private Push bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new PreferencesLib(this);

        Intent thisIntent = getIntent();

        bean = new Push();
        thePushTreatActivity = this;

        Log.e(TAG, ">>> [PushTreatActivity] onCreate");

        // Extras missing from the Intent come back as null and are stored as null.
        bean.setFcm_seq(thisIntent.getStringExtra("FCM_SEQ"));
        bean.setData_title(thisIntent.getStringExtra("TITLE"));
        bean.setData_msg(thisIntent.getStringExtra("MSG"));
        bean.setData_url_src(thisIntent.getStringExtra("URL_SRC"));
        bean.setData_click_action(thisIntent.getStringExtra("CLICK_ACTION"));

        Log.e(TAG, ">>> FCM_SEQ      [" + bean.getFcm_seq() + "]");
        Log.e(TAG, ">>> TITLE        [" + bean.getData_title() + "]");
        Log.e(TAG, ">>> MSG          [" + bean.getData_msg() + "]");
        Log.e(TAG, ">>> URL_SRC      [" + bean.getData_url_src() + "]");
        Log.e(TAG, ">>> CLICK_ACTION [" + bean.getData_click_action() + "]");

        Intent Intent_LoadingActivity = new Intent(thePushTreatActivity, LoadingActivity.class);
        // FCM_SEQ, TITLE and MSG are always forwarded, even when null. URL_SRC and CLICK_ACTION
        // are added only when non-null and non-empty, so LoadingActivity finds them absent rather
        // than empty.
        Intent_LoadingActivity.putExtra("FCM_SEQ",bean.getFcm_seq());
        Intent_LoadingActivity.putExtra("TITLE",bean.getData_title());
        Intent_LoadingActivity.putExtra("MSG",bean.getData_msg());
        if(bean.getData_url_src() != null && !bean.getData_url_src().equals("")){
            Intent_LoadingActivity.putExtra("URL_SRC",bean.getData_url_src());
        }
        if(bean.getData_click_action() != null && !bean.getData_click_action().equals("")){
            Intent_LoadingActivity.putExtra("CLICK_ACTION",bean.getData_click_action());
        }
        startActivity(Intent_LoadingActivity);



        // mListener already exists here because it is a field initializer that runs when the
        // activity is constructed. The server's reply arrives through that listener.
        if (bbc == null) bbc = new BBBClient(this, mListener);
        bbc.reqPushChk(bean.getFcm_seq());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A second Intent delivered to this instance is not processed, and the activity just
        // finishes.
        Log.e(TAG, ">>> [PushTreatActivity] onNewIntent");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        thePushTreatActivity = null;
        // The live LoadingActivity, if there is one, gets setNullLastActivity called on it.
        if ( LoadingActivity.instance() != null )
            LoadingActivity.instance().setNullLastActivity();
    }

    private BBBClientListener mListener = new BBBClientListener() {
        @SuppressLint("NewApi")
        @Override
        public void BBBResponse(int reqCode, String pktId, int reqPktId, Object object) {
            Log.e(TAG, ">>> CODE[" + reqCode + "] REQ_ID[" + reqPktId + "]");

            // Only the push-check reply resets the stored push count to 0 and closes the activity.
            // Replies with any other packet id are just logged.
            if(reqPktId == MESSAGE.RES_PUSH_CHK) {//PUSH_READ
                pref.setPushCount(0);
                finish();
            }
        }
        @Override
        public void BBBNetworkError(int reqPktId, int errCode) {
            // On a network error the activity closes without resetting the push count.
            Log.e(TAG, "??? PKT_ID[" + reqPktId + "] ERR_CODE[" + errCode + "]");
            finish();
        }
    };
}

/*
 * Presents a push notification's title and message, taken from Intent extras, in a non-cancelable
 * alert dialog, optionally with a MOVE button that opens the given URL in a viewer. Either button
 * sends a push-check request through one BBBClient, created lazily and shared by both. The
 * activity finishes only when mListener reports that request's response, after zeroing the stored
 * push count, or reports a network error.
 */
package org.pritenia.demo.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.pritenia.R;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;

public class FcmPuDialog extends AppCompatActivity {
    private static final String TAG = "FcmPuDialog";
    private BBBLib              bib = null;
    private Context             mContext;
    private String              fcm_seq, title, msg, url_src, click_action;
    private BBBClient bbc = null;
    private PreferencesLib pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        pref = new PreferencesLib(this);

        bib = new BBBLib(this);
        if (bib == null) bib = new BBBLib(this);

        fcm_seq = getIntent().getStringExtra("FCM_SEQ");
        title = getIntent().getStringExtra("TITLE");
        msg = getIntent().getStringExtra("MSG");
        url_src = getIntent().getStringExtra("URL_SRC");
        click_action = getIntent().getStringExtra("CLICK_ACTION");

        // Missing URL and click-action extras become empty strings, so the equals check below can
        // run without a null test.
        if (url_src == null) url_src = "";
        if (click_action == null) click_action = "";

        AlertDialog.Builder dia = new AlertDialog.Builder(mContext, R.style.AlertDiagStyle);
        // Not cancelable, so the dialog only goes away through one of its buttons, each of which
        // starts the request that leads to finish().
        dia.setCancelable(false);
        dia.setTitle(bib.fromHtml("<font color='#000000'>" +title+ "</font>"));
        if (msg != null) {
            // Newlines are turned into br tags because the message is passed on as HTML markup.
            dia.setMessage(bib.fromHtml("<font color='#000000'>" + msg.replace("\n", "<br>") + "</font>"));
        }

        // The MOVE button is only added when URL_SRC was given and is non-empty.
        if (!url_src.equals("")) {
            dia.setNegativeButton("MOVE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Web browser  실행
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_src));
                    startActivity(intent);

                    if (bbc == null) bbc = new BBBClient(mContext, mListener);
                    bbc.reqPushChk(fcm_seq);
                }
            });
        }


        dia.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bbc == null) bbc = new BBBClient(mContext, mListener);
                bbc.reqPushChk(fcm_seq);
            }
        });

        dia.show();
    }

    private BBBClientListener mListener = new BBBClientListener() {
        @Override
        @SuppressLint("NewApi")
        public void BBBResponse(int resCode, String resMsg, int reqId, Object object) {
            Log.e(TAG, ">>> CODE[" +resCode+ "] REQ_ID[" +reqId+ "]");
            // push check request
            if (reqId == MESSAGE.RES_PUSH_CHK) {
                pref.setPushCount(0);
                finish();
            }
        }

        @Override
        public void BBBNetworkError(int reqId, int resCode) {
            Log.e(TAG, "??? PKT_ID[" +reqId+ "] ERR_CODE[" +resCode+ "]");
            finish();
        }
    };
}

/*
 * Shows an in-call screen for a help call. On creation it styles the call controls from a stored
 * preference flag, labels the call with a language name picked from a stored index, reads a phone
 * number from the launching intent and hands it to ACManager to place the call. Tapping either
 * end-call image or pressing back sends a call-stop request through BBBClient. It then opens
 * MainActivity or IncheonActivity, chosen by the same preference flag, and finishes. BBBClient
 * reports results back through mListener, which reads only the call-stop response and logs
 * everything else.
 */
package org.pritenia.demo.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.pritenia.R;
import org.pritenia.demo.General.ACManager;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResCallStop;

public class CallHelpActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "CallHelpActivity";
    TextView calling, contacting, languageKorView, languageView, tvTimer;
    ImageView speaker, mute, bluetooth, keypad, endCall, endCallCircle, trapezoid;
    ImageView speakerCircle, muteCircle, bluetoothCircle, keypadCircle;
    TextView muteText, speakerText, bluetoothText, keypadText;
    /**
     * Self-reference assigned in onCreate; mListener checks it is non-null before reading a
     * call-stop response, so a response delivered while it is still null is only logged.
     */
    CallHelpActivity call = null;
    PreferencesLib pref = null;
    /**
     * Secondary language label filled by setData and copied into languageKorView; it stays null
     * until setData meets an index it knows.
     */
    String languageKor;
    String tel;
    Handler handler;
    BBBClient bbc = null;

    /**
     * The single listener handed to BBBClient, so every request result and network error raised by
     * this screen's client arrives here.
     */
    private BBBClientListener mListener = new BBBClientListener() {
        @Override
        public void BBBResponse(int resultCode, String errCode, int calledApi, Object apiRes) {
            Log.e(TAG, ">>> CODE[" + resultCode + "] REQ_ID[" +calledApi + "]");

            // 2005: call stop request
            if( calledApi == MESSAGE.RES_CALLSTOP ) {
                // Only the call-stop result is acted on: the response object is cast to
                // ResCallStop and getIsUploaded is called on it. Any other calledApi value is only
                // logged above.
                if( call != null ) {
                    ((ResCallStop) apiRes).getIsUploaded();
                }
            }
        }

        @Override
        public void BBBNetworkError(int type, int errCode) {
            // Network errors are only logged; the screen stays as it is and no retry is made here.
            Log.e(TAG, "??? ERR_CODE[" + errCode + "]");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_help);
        call = this;

        pref = new PreferencesLib(this);
        // The client must exist before any click can arrive, because onClick and onBackPressed
        // both call reqCallStop on it without a null check.
        bbc = new BBBClient(CallHelpActivity.this, mListener);

        speaker = (ImageView)findViewById(R.id.speaker);
        mute = (ImageView)findViewById(R.id.mute);
        bluetooth = (ImageView)findViewById(R.id.bluetooth);
        keypad = (ImageView)findViewById(R.id.keypad);
        endCall = (ImageView)findViewById(R.id.end_call);
        endCallCircle = (ImageView)findViewById(R.id.end_call_circle);
        trapezoid = (ImageView)findViewById(R.id.trapezoid);

        languageView = (TextView)findViewById(R.id.language);
        languageKorView = (TextView)findViewById(R.id.language_ko);
        calling = (TextView)findViewById(R.id.calling);
        contacting = (TextView)findViewById(R.id.contacting);
        muteText = (TextView)findViewById(R.id.muteText);
        speakerText = (TextView)findViewById(R.id.speakerText);
        bluetoothText = (TextView)findViewById(R.id.bluetoothText);
        keypadText = (TextView)findViewById(R.id.keypadText);

        muteCircle = (ImageView)findViewById(R.id.mute_circle);
        speakerCircle = (ImageView)findViewById(R.id.speaker_circle);
        bluetoothCircle = (ImageView)findViewById(R.id.bluetooth_circle);
        keypadCircle = (ImageView)findViewById(R.id.keypad_circle);

        // All four highlight circles start hidden, and nothing in this class shows them again.
        muteCircle.setVisibility(View.INVISIBLE);
        speakerCircle.setVisibility(View.INVISIBLE);
        bluetoothCircle.setVisibility(View.INVISIBLE);
        keypadCircle.setVisibility(View.INVISIBLE);

        // Only the two end-call images use this activity as their click listener, so onClick never
        // checks which view was tapped. Mute, speaker, bluetooth and keypad get no handler here.
        endCallCircle.setOnClickListener(this);
        endCall.setOnClickListener(this);

        // The preference flag selects one of two visual sets. True uses the main drawables, label
        // colour, trapezoid and interpreter title; false uses the icn set. The same flag later
        // decides which activity the end-call path opens.
        if( pref.getMainTF() ) {
            mute.setImageResource(R.drawable.webrtc_main_mute_yet);
            speaker.setImageResource(R.drawable.webrtc_main_speaker_yet);
            bluetooth.setImageResource(R.drawable.webrtc_main_bluetooth_yet);
            keypad.setImageResource(R.drawable.webrtc_main_keypad_yet);

            muteText.setTextColor(Color.parseColor("#ffc197"));
            speakerText.setTextColor(Color.parseColor("#ffc197"));
            bluetoothText.setTextColor(Color.parseColor("#ffc197"));
            keypadText.setTextColor(Color.parseColor("#ffc197"));
            trapezoid.setImageResource(R.drawable.main_webrtc_trapezoid);
            calling.setText(getString(R.string.bbbinterpreter));
        } else {
            mute.setImageResource(R.drawable.webrtc_icn_mute_yet);
            speaker.setImageResource(R.drawable.webrtc_icn_speaker_yet);
            bluetooth.setImageResource(R.drawable.webrtc_icn_bluetooth_yet);
            keypad.setImageResource(R.drawable.webrtc_icn_keypad_yet);

            muteText.setTextColor(Color.parseColor("#97f0ef"));
            speakerText.setTextColor(Color.parseColor("#97f0ef"));
            bluetoothText.setTextColor(Color.parseColor("#97f0ef"));
            keypadText.setTextColor(Color.parseColor("#97f0ef"));
            trapezoid.setImageResource(R.drawable.icn_webrtc_trapezoid);
            calling.setText(getString(R.string.icninterpreter));
        }
        // The status label is a fixed literal rather than a string resource, so it does not change
        // with the app's locale.
        contacting.setText("연결중");
        // setData must run before the next line, because it is what assigns languageKor; swapping
        // the two would fill the label from a field not yet set.
        setData(pref.getExchangeLangPre());
        languageKorView.setText(languageKor);

        Intent intent = getIntent();
        // The number to dial comes from the "tel" extra of the launching intent; getStringExtra
        // returns null when that extra is absent.
        tel = intent.getStringExtra("tel");

        // Dialling is the last step, after all views and labels are set up; the number, the false
        // flag and this activity are passed straight to the ACManager singleton.
        ACManager.getInstance().callNumber(tel, false, this);

    }

    /**
     * Maps a language index from 0 to 20 to a native-script name in languageView and a second name
     * in languageKor. Indexes 0 and 1 both give English. An index outside 0..20 matches no case
     * and leaves both unchanged. For example, 4 sets "Français" together with the French name in
     * the language the nation preference selects.
     */
    public void setData(int lang){

        // The nation preference must equal this literal exactly, including its three trailing
        // spaces. Any other value, even the same word trimmed, takes the else branch with English
        // secondary names.
        if( pref.getCheckNationPre().equals("한국어   ") ) {
            // In this branch languageKor gets the Hangul name of the language. For example, index
            // 2 sets languageView to "日本語" and languageKor to "일본어".
            switch (lang) {
                case 0:
                    languageView.setText("English");
                    languageKor = "영어";
                    break;
                case 1:
                    languageView.setText("English");
                    languageKor = "영어";
                    break;
                case 2:
                    languageView.setText("日本語");
                    languageKor = "일본어";
                    break;
                case 3:
                    languageView.setText("汉语");
                    languageKor = "중국어";
                    break;
                case 4:
                    languageView.setText("Français");
                    languageKor = "프랑스어";
                    break;
                case 5:
                    languageView.setText("Español");
                    languageKor = "스페인어";
                    break;
                case 6:
                    languageView.setText("Italiano");
                    languageKor = "이탈리아어";
                    break;
                case 7:
                    languageView.setText("русский");
                    languageKor = "러시아어";
                    break;
                case 8:
                    languageView.setText("Deutsch");
                    languageKor = "독일어";
                    break;
                case 9:
                    languageView.setText("Português");
                    languageKor = "포르투갈어";
                    break;
                case 10:
                    languageView.setText("لعربية");
                    languageKor = "아랍어";
                    break;
                case 11:
                    languageView.setText("Język polski");
                    languageKor = "폴란드어";
                    break;
                case 12:
                    languageView.setText("türkçe");
                    languageKor = "터키어";
                    break;
                case 13:
                    languageView.setText("Svenska");
                    languageKor = "스웨덴어";
                    break;
                case 14:
                    languageView.setText("ภาษาไทย");
                    languageKor = "태국어";
                    break;
                case 15:
                    languageView.setText("Tiếng việt");
                    languageKor = "베트남어";
                    break;
                case 16:
                    languageView.setText("Bahasa Indonesia");
                    languageKor = "인도네시아어";
                    break;
                case 17:
                    languageView.setText("Монгол");
                    languageKor = "몽골어";
                    break;
                case 18:
                    languageView.setText("हिन्दी");
                    languageKor = "인도어(힌디어)";
                    break;
                case 19:
                    languageView.setText("Bahasa Malaysia");
                    languageKor = "말레이시아어";
                    break;
                case 20:
                    languageView.setText("Kiswahili");
                    languageKor = "스와힐리어";
                    break;
            }
        }
        else
        {
            // Same index table as the branch above, but languageKor gets the English name. For
            // example, index 2 gives "日本語" and "Japanese", and index 18 gives "हिन्दी" and
            // "Indic".
            switch (lang) {
                case 0:
                    languageView.setText("English");
                    languageKor = "English";
                    break;

                case 1:
                    languageView.setText("English");
                    languageKor = "English";
                    break;
                case 2:
                    languageView.setText("日本語");
                    languageKor = "Japanese";
                    break;
                case 3:
                    languageView.setText("汉语");
                    languageKor = "Chinese";
                    break;
                case 4:
                    languageView.setText("Français");
                    languageKor = "French";
                    break;
                case 5:
                    languageView.setText("Español");
                    languageKor = "Spanish";
                    break;
                case 6:
                    languageView.setText("Italiano");
                    languageKor = "Italian";
                    break;
                case 7:
                    languageView.setText("русский");
                    languageKor = "Russian";
                    break;
                case 8:
                    languageView.setText("Deutsch");
                    languageKor = "German";
                    break;
                case 9:
                    languageView.setText("Português");
                    languageKor = "Portuguese";
                    break;
                case 10:
                    languageView.setText("لعربية");
                    languageKor = "Arabic";
                    break;
                case 11:
                    languageView.setText("Język polski");
                    languageKor = "Polish";
                    break;
                case 12:
                    languageView.setText("türkçe");
                    languageKor = "Turkish";
                    break;
                case 13:
                    languageView.setText("Svenska");
                    languageKor = "Swedish";
                    break;
                case 14:
                    languageView.setText("ภาษาไทย");
                    languageKor = "Thai";
                    break;
                case 15:
                    languageView.setText("Tiếng việt");
                    languageKor = "Vietnamese";
                    break;
                case 16:
                    languageView.setText("Bahasa Indonesia");
                    languageKor = "Indonesian";
                    break;
                case 17:
                    languageView.setText("Монгол");
                    languageKor = "Mongolian";
                    break;
                case 18:
                    languageView.setText("हिन्दी");
                    languageKor = "Indic";
                    break;
                case 19:
                    languageView.setText("Bahasa Malaysia");
                    languageKor = "Malaysian";
                    break;
                case 20:
                    languageView.setText("Kiswahili");
                    languageKor = "Swahili";
                    break;
            }
        }
    }

    /**
     * Handles a tap on either end-call image. It requests the call stop, then opens MainActivity
     * or IncheonActivity according to the main-theme flag, and finishes so this screen is removed.
     */
    @Override
    public void onClick(View v) {
        // The stop request is sent before navigating away; its result comes back through
        // mListener, not here.
        bbc.reqCallStop();
        if( pref.getMainTF() ) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), IncheonActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * A back press runs the same stop-and-navigate sequence as the end-call images, after the
     * default back handling in super has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        bbc.reqCallStop();
        if( pref.getMainTF() ) {
            Intent main = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(main);
            finish();
        } else {
            Intent activity = new Intent(getApplicationContext(), IncheonActivity.class);
            startActivity(activity);
            finish();
        }

    }
}

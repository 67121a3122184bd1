/*
 * Runs the in-call screen for one IxlaTor session. onCreate resolves the session id and then posts
 * updateUI, which builds the views once through initGUI and sets the buttons, timer and audio
 * route from the session's call state. The speaker, mute, Bluetooth and keypad buttons flip flags
 * that track AudioManager and WebRTCAudioManager settings, and the keypad keys send DTMF tones on
 * whichever session is current. The ways a call ends (back press, end button, Bluetooth refusal, a
 * NULL state, a termination seen on resume or reported by the session listener) lead either to
 * session.terminate plus a home activity, or to handleCallTermination, which drops the session id
 * from sessionList and finishes once none remain.
 */
package org.pritenia.demo.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlator.mv.webrtcsdk.audio.WebRTCAudioManager;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSession;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSessionEventListener;
import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.CallTermination;
import com.ixlator.mv.webrtcsdk.session.DTMF;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;

import java.util.ArrayList;
import java.util.List;

import org.pritenia.R;
import org.pritenia.demo.Callbacks.CallBackHandler;
import org.pritenia.demo.Domain.CallStop;
import org.pritenia.demo.General.ACManager;
import org.pritenia.demo.General.AppUtils;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Login.LogoutManager;
import org.pritenia.demo.Res.ResCallStop;

/**
 * Call screen for one IxlaTor session. The session id comes from the SESSION_ID extra, or from
 * the active session when the extra is absent. pref.getMainTF() picks one of two drawable and
 * color sets throughout, and whether MainActivity or IncheonActivity is opened when the call ends.
 * Every way out of the call sends bbc.reqCallStop() first.
 */
public class CallActivity extends AppCompatActivity implements View.OnClickListener,CallBackHandler.CallStateChanged, IxlaTorSessionEventListener {
    private static final String TAG = "CallActivity";
    /**
     * Request code for the system Bluetooth enable prompt started in onClick; onActivityResult
     * matches on it to decide whether the call must end.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Intent extra key for the session id. onCreate reads it with -1 as the default, and -1 means
     * it falls back to ACManager's active session.
     */
    public static final String SESSION_ID = "sessionID";

    /**
     * Session that the buttons, DTMF keys and termination checks act on; handleCallTermination may
     * replace it with the next id left in sessionList.
     */
    private IxlaTorSession session;
    /**
     * Set at the end of initGUI; the runnable in updateUI builds the views only while this is
     * false and finishes the activity otherwise.
     */
    private boolean guiInitialized;
    private int lastSessionIndex;
    /**
     * Created in onCreate before updateUI is called, because updateUI, handleCallTermination and
     * the session listener all post their UI work through it, so that work runs on the thread that
     * ran onCreate.
     */
    public Handler handler;
    /**
     * Shared WebRTCAudioManager instance. Route changes go through it, while speakerphone,
     * microphone mute and audio mode go through the platform AudioManager held in am.
     */
    private WebRTCAudioManager ac;
    /**
     * Last route requested from ac. It starts at EARPIECE and becomes BLUETOOTH only through the
     * Bluetooth button, or when a headset is already connected as the call connects.
     */
    private WebRTCAudioManager.AudioRoute route = WebRTCAudioManager.AudioRoute.EARPIECE;
    private static List<CallBackHandler.CallStateChanged> callStateChangeCallBacks = new ArrayList<>();
    /**
     * Ids of the sessions this screen handles. onCreate adds the starting id once, and
     * handleCallTermination removes ids and finishes the screen when the list becomes empty.
     */
    private ArrayList<Integer> sessionList = new ArrayList<>();
    /**
     * Registered on the session in initGUI, so the session's events reach this inner listener and
     * not the empty callbacks on the activity itself.
     */
    private MyIxlaTorSessionEventListener myIxlaTorSessionEventListener = new MyIxlaTorSessionEventListener();

    Chronometer chronometer;
    ImageView speaker,mute,bluetooth,keypad,endCall;
    ImageView endCallCircle,trapezoid,muteCircle,speakerCircle,bluetoothCircle,keypadCircle;
    TextView calling,contacting,muteText,speakerText,bluetoothText,keypadText;
    TextView languageView,languageKorView;
    ImageView keypadTrapezoid;
    AudioManager am;
    /**
     * The three audio flags are seeded from AudioManager in initGUI and then flipped by onClick;
     * turning on the speaker clears the Bluetooth flag, and turning on Bluetooth clears the
     * speaker flag.
     */
    boolean isSpeaker =false;
    boolean isMute=false;
    boolean isBluetooth=false;

    /**
     * True while the keypad frame is shown in place of the language frame; the keypad button
     * toggles it.
     */
    boolean dtmfEnabled = false;

    /**
     * Captured when the activity object is constructed; onClick checks it to see whether Bluetooth
     * is enabled before routing audio there.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    String languageKor;
    /**
     * Created in onCreate. getMainTF chooses between the main and icn drawable and color sets, and
     * between MainActivity and IncheonActivity as the screen opened after the call.
     */
    PreferencesLib pref = null;

    /**
     * Created in onCreate with mListener, so replies to reqCallStop arrive in
     * mListener.BBBResponse.
     */
    BBBClient bbc = null;

    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ac = WebRTCAudioManager.getInstance();

        pref = new PreferencesLib(this);
        // call marks the activity as live for mListener, which ignores a call-stop reply while it
        // is null.
        call = this;
        bbc = new BBBClient(this, mListener);

        handler = new Handler();
        ac = WebRTCAudioManager.getInstance();

        // A missing extra yields -1. For example, an intent carrying sessionID 7 uses session 7,
        // and one without the extra takes the id of ACManager's active session.
        Integer sessionId = getIntent().getIntExtra(SESSION_ID, -1);
        if (sessionId == -1) {
            android.util.Log.d(TAG, "getActiveSession: " + ACManager.getInstance().getActiveSession());
            android.util.Log.d(TAG, "getSessionList: " + ACManager.getInstance().getSessionList());

            // With neither an extra nor an active session there is nothing to show, so the
            // application is closed and onCreate stops before any view is wired.
            if(ACManager.getInstance().getActiveSession() == null) {
                LogoutManager.closeApplication();
                return;
            }
            sessionId = ACManager.getInstance().getActiveSession().getSessionID();
        }

        android.util.Log.d(TAG, "Session: " + sessionId);

        // The contains check keeps the id from appearing twice, so the single remove in
        // handleCallTermination is enough to take that id out of the list.
        if (!sessionList.contains(sessionId))
            sessionList.add(sessionId);

        // The id is resolved through the IxlaTor user agent. A null result means no such session
        // exists, and the screen finishes before any GUI setup.
        session = IxlaTorUA.getInstance().getSession(sessionId);

        if (session == null) {
            android.util.Log.d(TAG, "Session is null!!!");
            finish();
            return;
        }

        lastSessionIndex = sessionId;

        // updateUI only posts its work, so initGui on the next line runs first, while the view
        // fields that initGUI sets are still null. initGui reads its views from the layout passed
        // to it instead.
        updateUI();

        // The ConstraintLayout with id call is passed as the dialer root, and its keypad buttons
        // are wired to send DTMF and echo each digit.
        initGui((ConstraintLayout) findViewById(R.id.call));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the call controls, sends their clicks to this activity's onClick, applies the theme
     * chosen by getMainTF, seeds the audio flags from the system, fills the language labels and
     * registers the session listener. It must run after session is set, because its last step
     * registers on it.
     */
    private void initGUI() {
        chronometer = (Chronometer)findViewById(R.id.timer);
        speaker = (ImageView)findViewById(R.id.speaker);
        mute = (ImageView)findViewById(R.id.mute);
        bluetooth = (ImageView)findViewById(R.id.bluetooth);
        keypad = (ImageView)findViewById(R.id.keypad);
        endCall = (ImageView)findViewById(R.id.end_call);

        endCallCircle = (ImageView)findViewById(R.id.end_call_circle);
        trapezoid = (ImageView)findViewById(R.id.trapezoid);
        muteCircle = (ImageView)findViewById(R.id.mute_circle);
        speakerCircle = (ImageView)findViewById(R.id.speaker_circle);
        bluetoothCircle = (ImageView)findViewById(R.id.bluetooth_circle);
        keypadCircle =(ImageView)findViewById(R.id.keypad_circle);

        languageView = (TextView)findViewById(R.id.language);
        languageKorView = (TextView)findViewById(R.id.language_ko);
        calling = (TextView)findViewById(R.id.calling);
        contacting = (TextView)findViewById(R.id.contacting);

        muteText = (TextView)findViewById(R.id.muteText);
        speakerText = (TextView)findViewById(R.id.speakerText);
        bluetoothText = (TextView)findViewById(R.id.bluetoothText);
        keypadText = (TextView)findViewById(R.id.keypadText);
        keypadTrapezoid=(ImageView)findViewById(R.id.keypad_trapezoid);

        // The keypad starts hidden so that the language frame shows; the keypad button swaps the
        // two.
        FrameLayout keypadFrame = (FrameLayout)findViewById(R.id.keypad_frame);
        keypadFrame.setVisibility(View.GONE);

        // Each icon and its circle both go to onClick, which treats either view of a pair as the
        // same button.
        speaker.setOnClickListener(this);
        mute.setOnClickListener(this);
        bluetooth.setOnClickListener(this);
        keypad.setOnClickListener(this);
        speakerCircle.setOnClickListener(this);
        muteCircle.setOnClickListener(this);
        bluetoothCircle.setOnClickListener(this);
        keypadCircle.setOnClickListener(this);
        endCallCircle.setOnClickListener(this);
        endCall.setOnClickListener(this);

        // The circles are shown only when a toggle is turned on in onClick, or when a headset is
        // found on connect, so they all start hidden.
        muteCircle.setVisibility(View.INVISIBLE);
        speakerCircle.setVisibility(View.INVISIBLE);
        bluetoothCircle.setVisibility(View.INVISIBLE);
        keypadCircle.setVisibility(View.INVISIBLE);

        if(pref.getMainTF()){
            trapezoid.setImageResource(R.drawable.main_webrtc_trapezoid);
            calling.setText(getString(R.string.bbbinterpreter));
        }else{
            trapezoid.setImageResource(R.drawable.icn_webrtc_trapezoid);
            calling.setText(getString(R.string.icninterpreter));
        }
        contacting.setText("연결중");

        // Reading the current platform state means the first tap of each toggle inverts what the
        // system already has. For example, with the speakerphone already on, the first speaker tap
        // turns it off.
        am =(AudioManager) getSystemService(AUDIO_SERVICE);
        isSpeaker = am.isSpeakerphoneOn();
        isMute = am.isMicrophoneMute();
        isBluetooth = am.isBluetoothScoOn();

        // getExchangeLangPre gives the language index. setData maps it to the native name in
        // languageView and to languageKor, and languageKor must be set before the next line shows
        // it.
        setData(pref.getExchangeLangPre());

        languageKorView.setText(languageKor);

        // The connecting label is cleared and the timer hidden here. updateUI sets the label again
        // for CONNECTING, and shows and starts the timer for CONNECTED.
        contacting.setText("");
        chronometer.setVisibility(View.INVISIBLE);

        // The listener that closes the screen when the call ends is registered on the session.
        session.addSessionEventListener(myIxlaTorSessionEventListener);

        guiInitialized = true;
    }

    /**
     * Posts the one-time screen setup to handler, then brings the controls into line with the
     * session's current state. The three state checks run one after another, each on a fresh read
     * of getCallState. In the code shown it is called only from onCreate, so later state changes
     * are not redrawn from here.
     */
    private void updateUI() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!guiInitialized) {
                    initGUI();

                    if (session.getSessionID() == session.getSessionID()) {
                        // While the call is connecting, the four toggles show their not-yet-usable
                        // icons and a label color taken from the active theme.
                        if (session.getCallState() == CallState.CONNECTING) {
                            contacting.setText("연결중");
                            if (pref.getMainTF()) {
                                mute.setImageResource(R.drawable.webrtc_main_mute_yet);
                                speaker.setImageResource(R.drawable.webrtc_main_speaker_yet);
                                bluetooth.setImageResource(R.drawable.webrtc_main_bluetooth_yet);
                                keypad.setImageResource(R.drawable.webrtc_main_keypad_yet);

                                muteText.setTextColor(Color.parseColor("#ffc197"));
                                speakerText.setTextColor(Color.parseColor("#ffc197"));
                                bluetoothText.setTextColor(Color.parseColor("#ffc197"));
                                keypadText.setTextColor(Color.parseColor("#ffc197"));

                            } else {
                                mute.setImageResource(R.drawable.webrtc_icn_mute_yet);
                                speaker.setImageResource(R.drawable.webrtc_icn_speaker_yet);
                                bluetooth.setImageResource(R.drawable.webrtc_icn_bluetooth_yet);
                                keypad.setImageResource(R.drawable.webrtc_icn_keypad_yet);

                                muteText.setTextColor(Color.parseColor("#97f0ef"));
                                speakerText.setTextColor(Color.parseColor("#97f0ef"));
                                bluetoothText.setTextColor(Color.parseColor("#97f0ef"));
                                keypadText.setTextColor(Color.parseColor("#97f0ef"));
                            }
                        }


                    // Once connected, the toggles switch to their ready icons with white labels,
                    // the connecting label is hidden and the chronometer is shown and started.
                    if(session.getCallState() == CallState.CONNECTED) {
                        mute.setImageResource(R.drawable.webrtc_mute_ready);
                        speaker.setImageResource(R.drawable.webrtc_speaker_ready);
                        bluetooth.setImageResource(R.drawable.webrtc_bluetooth_ready);
                        keypad.setImageResource(R.drawable.webrtc_keypad_ready);
                        muteText.setTextColor(Color.parseColor("#ffffff"));
                        speakerText.setTextColor(Color.parseColor("#ffffff"));
                        bluetoothText.setTextColor(Color.parseColor("#ffffff"));
                        keypadText.setTextColor(Color.parseColor("#ffffff"));

                        contacting.setText("");
                        contacting.setVisibility(View.INVISIBLE);

                        chronometer.setVisibility(View.VISIBLE);
                        chronometer.start();

                        // When a Bluetooth headset profile is already connected, audio moves to
                        // it. The route is first set to EARPIECE under MODE_NORMAL, then to
                        // BLUETOOTH under MODE_IN_COMMUNICATION, and the Bluetooth toggle is drawn
                        // as on. Without a headset, only the communication mode is set.
                        if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                            isBluetooth = true;
                            am.setMode(AudioManager.MODE_NORMAL);
                            route = WebRTCAudioManager.AudioRoute.EARPIECE;
                            ac.setAudioRoute(route);

                            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            route = WebRTCAudioManager.AudioRoute.BLUETOOTH;
                            ac.setAudioRoute(route);

                            if (pref.getMainTF()) {
                                bluetooth.setImageResource(R.drawable.webrtc_main_bluetooth_on);
                            } else {
                                bluetooth.setImageResource(R.drawable.webrtc_icn_bluetooth_on);
                            }

                            bluetoothCircle.setVisibility(View.VISIBLE);
                        } else {
                            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                    }

                    // NULL state means the call has ended. NOT_FOUND and MEDIA_FAILED terminations
                    // send the call-stop request, go to handleCallTermination and return before
                    // the activity switch below.
                    if (session.getCallState() == CallState.NULL) {
                        if(session.getTermination() == CallTermination.TERMINATED_NOT_FOUND) {
                            bbc.reqCallStop();
                            handleCallTermination(session);
                            return ;
                        }
                        else if(session.getTermination() == CallTermination.TERMINATED_MEDIA_FAILED) {
                            bbc.reqCallStop();
                            handleCallTermination(session);
                            return ;
                        }

                        // Any other ended call is reported, terminated locally and replaced by the
                        // theme's home activity, which receives the language index and the label
                        // held in languageKor.
                        bbc.reqCallStop();

                        android.util.Log.d(TAG, "session getCallState: " + session.getCallState());
                        android.util.Log.d(TAG, "session getTermination: " + session.getTermination());

                        session.terminate();
                        if(pref.getMainTF()) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("callLanguage", pref.getExchangeLangPre());
                            intent.putExtra("callLanguageKor", languageKor);
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(getApplicationContext(), IncheonActivity.class);
                            intent.putExtra("callLanguage", pref.getExchangeLangPre());
                            intent.putExtra("callLanguageKor", languageKor);
                            startActivity(intent);
                            finish();
                        }
                        }
                    }
                } else {
                    // Reached only when the GUI was already built; the screen then finishes
                    // without touching the controls.
                    finish();
                    android.util.Log.d(TAG, "RemoteContact null!");
                    return;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In the default case super.onBackPressed finishes the activity, but the rest of this
        // method still runs, so the call is still stopped and the home activity is still opened.
        super.onBackPressed();
        bbc.reqCallStop();
        // Not-found and media-failed terminations skip the local terminate and the audio reset,
        // and go through handleCallTermination instead.
        if(session.getTermination() == CallTermination.TERMINATED_NOT_FOUND ) {
            handleCallTermination(session);
            return ;
        }
        else if(session.getTermination() == CallTermination.TERMINATED_MEDIA_FAILED) {
            handleCallTermination(session);
            return ;
        }

        android.util.Log.d(TAG, "session getCallState: " + session.getCallState());
        android.util.Log.d(TAG, "session getTermination: " + session.getTermination());

        session.terminate();
        // The audio mode goes back to normal once the call is gone, undoing the
        // MODE_IN_COMMUNICATION set while connected, and the microphone is unmuted.
        am.setMode(AudioManager.MODE_NORMAL);
        am.setMicrophoneMute(false);
        // Unlike the end-call button, this path opens the home activity without the language
        // extras.
        if(pref.getMainTF()){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }else{
            startActivity(new Intent(getApplicationContext(), IncheonActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A termination reason already set on the session means the call ended while the screen
        // was not in front, so the screen is cleaned up on return; no call-stop request is sent on
        // this path. This also runs right after onCreate, so a session that has already ended
        // closes the screen before any interaction.
        if(session.getTermination() != null) {
            handleCallTermination(session);
            return ;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler for all the call controls. Each block compares v with the icon and the circle of
     * one button, so the blocks are independent and only one of them matches a given view.
     */
    @Override
    public void onClick(View v) {
        // Speaker on sets the WebRTC route to EARPIECE, turns on the platform speakerphone and
        // drops the Bluetooth flag and icon. Speaker off turns the speakerphone off and sets
        // MODE_IN_COMMUNICATION again.
        if(v==speaker ||v== speakerCircle) {
            if (!isSpeaker) {
                route = WebRTCAudioManager.AudioRoute.EARPIECE;
                ac.setAudioRoute(route);
                isBluetooth = false;
                isSpeaker = true;
                am.setSpeakerphoneOn(true);
                speakerCircle.setVisibility(View.VISIBLE);
                bluetoothCircle.setVisibility(View.INVISIBLE);
                bluetooth.setImageResource(R.drawable.webrtc_bluetooth_ready);
                if (pref.getMainTF()) {
                    speaker.setImageResource(R.drawable.webrtc_main_speaker_on);
                } else {
                    speaker.setImageResource(R.drawable.webrtc_icn_speaker_on);
                }
            } else {
                isSpeaker = false;
                am.setSpeakerphoneOn(false);
                speakerCircle.setVisibility(View.INVISIBLE);
                speakerCircle.setImageResource(R.drawable.webrtc_white_circle);
                speaker.setImageResource(R.drawable.webrtc_speaker_ready);
                am.setMode(am.MODE_IN_COMMUNICATION);
            }
        }

        // Mute toggles only the platform microphone mute, and the flag, circle and icon follow it.
        if(v==mute ||v== muteCircle) {
            if (!isMute) {
                isMute = true;
                am.setMicrophoneMute(true);
                muteCircle.setVisibility(View.VISIBLE);
                if(pref.getMainTF()) {
                    mute.setImageResource(R.drawable.webrtc_main_mute_on);
                }else{
                    mute.setImageResource(R.drawable.webrtc_icn_mute_on);
                }
                android.util.Log.e("음소거","활성화");
            } else {
                isMute = false;
                am.setMicrophoneMute(false);
                muteCircle.setVisibility(View.INVISIBLE);
                mute.setImageResource(R.drawable.webrtc_mute_ready);
                android.util.Log.e("음소거","비활성화");
            }
        }

        // Bluetooth on selects the BLUETOOTH route and clears the speaker flag and icon. Bluetooth
        // off returns the route to EARPIECE and sets MODE_IN_COMMUNICATION.
        if(v==bluetooth ||v== bluetoothCircle) {
            if (!isBluetooth) {
                // A disabled adapter opens the system enable prompt. The route switch below does
                // not wait for the answer, and a refusal in onActivityResult ends the call.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
                isBluetooth = true;
                isSpeaker = false;
                speakerCircle.setVisibility(View.INVISIBLE);
                speaker.setImageResource(R.drawable.webrtc_speaker_ready);
                route = WebRTCAudioManager.AudioRoute.BLUETOOTH;
                if(pref.getMainTF()) {
                    bluetooth.setImageResource(R.drawable.webrtc_main_bluetooth_on);
                }else{
                    bluetooth.setImageResource(R.drawable.webrtc_icn_bluetooth_on);
                }
                bluetoothCircle.setVisibility(View.VISIBLE);
                ac.setAudioRoute(route);
            } else {
                route = WebRTCAudioManager.AudioRoute.EARPIECE;
                isBluetooth = false;
                bluetoothCircle.setVisibility(View.INVISIBLE);
                bluetooth.setImageResource(R.drawable.webrtc_bluetooth_ready);
                ac.setAudioRoute(route);
                am.setMode(am.MODE_IN_COMMUNICATION);
            }
        }

        // The keypad button swaps the language frame for the keypad frame and back. The trapezoid
        // image is set from the theme each time the keypad opens.
        if(v==keypad ||v== keypadCircle) {
            FrameLayout languageFrame = (FrameLayout)findViewById(R.id.language_frame);
            FrameLayout keypadFrame = (FrameLayout)findViewById(R.id.keypad_frame);

            if(!dtmfEnabled) {
                dtmfEnabled = true;
                languageFrame.setVisibility(View.GONE);
                if(pref.getMainTF()) {
                    keypadTrapezoid.setImageResource(R.drawable.webrtc_main_keypad_trapezoid);
                }else{
                    keypadTrapezoid.setImageResource(R.drawable.webrtc_icn_keypad_trapezoid);
                }
                keypadFrame.setVisibility(View.VISIBLE);
            } else {
                dtmfEnabled = false;
                languageFrame.setVisibility(View.VISIBLE);
                keypadFrame.setVisibility(View.GONE);
            }
        }

        // End call sends the call-stop request before anything else, then follows the same split
        // as the NULL state in updateUI. On the normal path it also restores MODE_NORMAL and
        // unmutes the microphone before it opens the home activity with the language extras.
        if(v==endCall ||v== endCallCircle) {
            bbc.reqCallStop();
            if(session.getTermination() == CallTermination.TERMINATED_NOT_FOUND) {
                handleCallTermination(session);
                return ;
            }
            else if(session.getTermination() == CallTermination.TERMINATED_MEDIA_FAILED) {
                handleCallTermination(session);
                return ;
            }
            android.util.Log.e(TAG, "session getCallState: " + session.getCallState());
            android.util.Log.e(TAG, "session getTermination: " + session.getTermination());

            session.terminate();
            am.setMode(AudioManager.MODE_NORMAL);
            am.setMicrophoneMute(false);
            if(pref.getMainTF()) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("callLanguage", pref.getExchangeLangPre());
                intent.putExtra("callLanguageKor", languageKor);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(getApplicationContext(), IncheonActivity.class);
                intent.putExtra("callLanguage", pref.getExchangeLangPre());
                intent.putExtra("callLanguageKor", languageKor);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        android.util.Log.d(TAG, "onActivityResult " + resultCode);
        // Only REQUEST_ENABLE_BT is handled; results for any other request code are logged and
        // then ignored.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Declining to enable Bluetooth ends the call as the end-call button does, since
                // the Bluetooth route was already selected in onClick.
                if (resultCode == RESULT_OK) {
                    android.util.Log.d(TAG, "Activity.RESULT_OK");
                } else {
                    android.util.Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, "요", Toast.LENGTH_SHORT).show();
                    onClick(endCall);
                }
                break;
        }
    }

    /**
     * The session's listener is myIxlaTorSessionEventListener (initGUI), so these receive no
     * events. Call end is detected through it, updateUI, onResume and the buttons.
     */
    @Override
    public void callTerminated(IxlaTorSession session) {

    }

    @Override
    public void callProgress(IxlaTorSession session) {

    }

    @Override
    public void callStateChanged(CallState status) {

    }

    @Override
    public void cameraSwitched(boolean isFront) {

    }

    @Override
    public void reinviteWithVideoCallback(IxlaTorSession session) {

    }

    /**
     * Receives the session's events once initGUI registers it. Each callback that changes state
     * posts its work to handler, so the screen and sessionList are changed on the thread that
     * created the handler in onCreate.
     */
    public class MyIxlaTorSessionEventListener implements IxlaTorSessionEventListener {
        @Override
        public void callTerminated(final IxlaTorSession call) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleCallTermination(call);
                }
            });
        }

        /**
         * Logs the new call state; the chronometer and icons keep what updateUI set when the
         * screen opened.
         */
        @Override
        public void callProgress(final IxlaTorSession call) {
            android.util.Log.d(TAG, "Call state: " + call.getCallState());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    int sessionId = call.getSessionID();

                    if (sessionId != session.getSessionID()) {

                    }
                }
            });
        }

        @Override
        public void cameraSwitched(final boolean isFront) {
            android.util.Log.d(TAG, "cameraSwitched: " + isFront);
        }

        @Override
        public void reinviteWithVideoCallback(final IxlaTorSession call) {
            // Logs the remote display name, the user name and whether the re-invite carries video;
            // getRemoteNumber must return non-null, or this line throws.
            android.util.Log.d(TAG, "reinviteWithVideoCallback name: " + call.getRemoteNumber().getDisplayName() + " userName: " + call.getRemoteNumber().getUserName());
            android.util.Log.d(TAG, "hasVideo: " + call.hasVideo());

            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Drops a finished session from sessionList and then either closes the screen or moves to the
     * next session. The parameter shadows the session field, so the runnable reads the ended
     * session through the parameter and assigns the field through CallActivity.this. It sends no
     * call-stop request itself; the callers that need one send it first.
     */
    private void handleCallTermination(IxlaTorSession session) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d(TAG, "Checking for termination");
                // Integer.valueOf selects remove(Object), which removes the id by value.
                // remove(int) would treat the id as an index, so id 5 in the list [5] would throw
                // instead of emptying the list.
                sessionList.remove(Integer.valueOf(session.getSessionID()));

                // If there are no more sessions to show, unmute the microphone and close the screen
                if (sessionList.size() == 0) {
                    am.setMicrophoneMute(false);
                    finish();
                } else {
                    // Select the next session
                    try {
                        // The first remaining id is looked up. If that lookup throws, session 0 is
                        // used instead, and hold(false) is then called on whichever session was
                        // chosen.
                        CallActivity.this.session = IxlaTorUA.getInstance().getSession(sessionList.get(0));
                    } catch (Exception ex) {
                        CallActivity.this.session = IxlaTorUA.getInstance().getSession(0);
                    }

                    CallActivity.this.session.hold(false);
                }
            }
        });
    }

    /**
     * Maps a language index from preferences to two labels: the language's own name, written to
     * languageView, and languageKor, which the caller shows in languageKorView and the call-ending
     * paths pass as the callLanguageKor extra. Indexes 0 and 1 both give English. An index outside
     * 0 to 20 matches no case, leaving languageView unchanged and languageKor as it was, null on
     * first use. languageView must already be looked up, so this runs after initGUI's findViewById
     * calls.
     */
    public void setData(int index) {

        // This is an exact string comparison, trailing spaces included. Any other value, a trimmed
        // one among them, takes the English branch below.
        if (pref.getCheckNationPre().equals("한국어   ")) {
            switch(index) {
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
        }else{
            // In this branch languageView keeps the native name while languageKor gets the English
            // one, so index 8 yields Deutsch and German.
            switch (index) {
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
     * Receives BBBClient replies for bbc. In the code shown, the only request this screen sends is
     * reqCallStop, whose reply arrives here with reqId MESSAGE.RES_CALLSTOP.
     */
    private BBBClientListener mListener = new BBBClientListener() {
        @Override
        public void BBBResponse(int errCode, String errMsg, int reqId, Object objClass) {
            Log.e(TAG, ">>> CODE[" + errCode + "] REQ_ID[" + reqId + "]");

            // 2005: call stop request
            if (reqId == MESSAGE.RES_CALLSTOP) {
                if (call == null) return;

                // The cast assumes objClass is a ResCallStop for this reqId; any other type would
                // throw ClassCastException here.
                ResCallStop resResCallStop = (ResCallStop) objClass;

                final CallStop uploaded = resResCallStop.getIsUploaded();
            }

        }

        @Override
        public void BBBNetworkError(int errCode, int statusCode) {
            // Only the HTTP status code is logged; errCode is not logged, and nothing on screen
            // changes.
            Log.e(TAG, "??? ERR_CODE[" + statusCode + "]");
        }
    };

    /**
     * Set to this in onCreate before bbc is created; mListener checks it for null before it
     * handles a call-stop reply.
     */
    CallActivity call = null;

    /**
     * Binds the twelve keypad buttons found in the activity's layout to a listener that sends the
     * matching DTMF tone; unlike initGui, it keeps no number field. The listener reads the session
     * field at click time, so tones go to a session that handleCallTermination switched to.
     */
    private void initDtmf() {
        int[] idList = new int[] {
                R.id.call_button_keypad_1,
                R.id.call_button_keypad_2,
                R.id.call_button_keypad_3,
                R.id.call_button_keypad_4,
                R.id.call_button_keypad_5,
                R.id.call_button_keypad_6,
                R.id.call_button_keypad_7,
                R.id.call_button_keypad_8,
                R.id.call_button_keypad_9,
                R.id.call_button_keypad_hash,
                R.id.call_button_keypad_0,
                R.id.call_button_keypad_asterisk
        };
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) return;
                switch (v.getId()) {
                    case R.id.call_button_keypad_0:
                        session.sendDTMF(DTMF.ZERO);
                        break;
                    case R.id.call_button_keypad_1:
                        session.sendDTMF(DTMF.ONE);
                        break;
                    case R.id.call_button_keypad_2:
                        session.sendDTMF(DTMF.TWO);
                        break;
                    case R.id.call_button_keypad_3:
                        session.sendDTMF(DTMF.THREE);
                        break;
                    case R.id.call_button_keypad_4:
                        session.sendDTMF(DTMF.FOUR);
                        break;
                    case R.id.call_button_keypad_5:
                        session.sendDTMF(DTMF.FIVE);
                        break;
                    case R.id.call_button_keypad_6:
                        session.sendDTMF(DTMF.SIX);
                        break;
                    case R.id.call_button_keypad_7:
                        session.sendDTMF(DTMF.SEVEN);
                        break;
                    case R.id.call_button_keypad_8:
                        session.sendDTMF(DTMF.EIGHT);
                        break;
                    case R.id.call_button_keypad_9:
                        session.sendDTMF(DTMF.NINE);
                        break;
                    case R.id.call_button_keypad_asterisk:
                        session.sendDTMF(DTMF.STAR);
                        break;
                    case R.id.call_button_keypad_hash:
                        session.sendDTMF(DTMF.POUND);
                        break;
                }


            }
        };

        // Ids not found in the layout are skipped, not treated as errors.
        for (int i=0; i<idList.length; i++) {
            View v = findViewById(idList[i]);
            if (v != null) v.setOnClickListener(listener);
        }

    }

    /**
     * Wires the keypad buttons inside dialerView so each tap sends a DTMF tone on the current
     * session and appends the digit to the number field, then prepares that field. Only views
     * under dialerView are searched.
     */
    private void initGui(View dialerView) {
        // For regular dialer UI
        int[] idList = new int[] {
                R.id.call_button_keypad_1,
                R.id.call_button_keypad_2,
                R.id.call_button_keypad_3,
                R.id.call_button_keypad_4,
                R.id.call_button_keypad_5,
                R.id.call_button_keypad_6,
                R.id.call_button_keypad_7,
                R.id.call_button_keypad_8,
                R.id.call_button_keypad_9,
                R.id.call_button_keypad_asterisk,
                R.id.call_button_keypad_0,
                R.id.call_button_keypad_hash
        };
        // The number field is looked up once and captured by the listener; updateCallNumber
        // ignores a null field.
        final EditText callNumberEditText = (EditText) dialerView.findViewById(R.id.dialer_editText_call_number);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) return;
                // digit holds the character shown for the pressed key; for example, the hash key
                // yields # and sends DTMF.POUND.
                String digit = "";
                switch (v.getId()) {
                    case R.id.call_button_keypad_0:
                        digit = "" + "0";
                        session.sendDTMF(DTMF.ZERO);
                        break;
                    case R.id.call_button_keypad_1:
                        digit = "" + "1";
                        session.sendDTMF(DTMF.ONE);
                        break;
                    case R.id.call_button_keypad_2:
                        digit = "" + "2";
                        session.sendDTMF(DTMF.TWO);
                        break;
                    case R.id.call_button_keypad_3:
                        digit = "" + "3";
                        session.sendDTMF(DTMF.THREE);
                        break;
                    case R.id.call_button_keypad_4:
                        digit = "" + "4";
                        session.sendDTMF(DTMF.FOUR);
                        break;
                    case R.id.call_button_keypad_5:
                        digit = "" + "5";
                        session.sendDTMF(DTMF.FIVE);
                        break;
                    case R.id.call_button_keypad_6:
                        digit = "" + "6";
                        session.sendDTMF(DTMF.SIX);
                        break;
                    case R.id.call_button_keypad_7:
                        digit = "" + "7";
                        session.sendDTMF(DTMF.SEVEN);
                        break;
                    case R.id.call_button_keypad_8:
                        digit = "" + "8";
                        session.sendDTMF(DTMF.EIGHT);
                        break;
                    case R.id.call_button_keypad_9:
                        digit = "" + "9";
                        session.sendDTMF(DTMF.NINE);
                        break;
                    case R.id.call_button_keypad_asterisk:
                        digit = "" + "*";
                        session.sendDTMF(DTMF.STAR);
                        break;
                    case R.id.call_button_keypad_hash:
                        digit = "" + "#";
                        session.sendDTMF(DTMF.POUND);
                        break;
                }

                // digit stays empty only for a view id outside the keypad list, and then the number
                // field is left untouched.
                if (digit == null || digit.equals("")) return;
                
                updateCallNumber(callNumberEditText, digit);

            }
        };

        for (int i=0; i<idList.length; i++) {
            View v = dialerView.findViewById(idList[i]);
            if (v != null) v.setOnClickListener(listener);
        }

        // In debug mode the field is filled with the configured default number. Either way, the
        // cursor is then moved to the end so that typed digits follow the existing text.
        if (AppUtils.getStringBoolean(R.string.enable_debug_mode))
            callNumberEditText.setText(getString(R.string.default_dialer_number));

        callNumberEditText.setSelection(callNumberEditText.getText().length());
    }

    /**
     * Appends number to the end of the field and moves the cursor forward from its earlier spot by
     * number.length. With text 12 and the cursor at 2, appending 3 gives 123 with the cursor at 3.
     * A null field or number leaves everything unchanged.
     */
    private void updateCallNumber(EditText editText, String number) {
        if (editText == null || number == null) return;
        // The cursor position is read before the text changes, and the new position is computed
        // from it.
        int callNumberCursorPos = editText.getSelectionStart();

        editText.setText(editText.getText().append(number));
        editText.setSelection(callNumberCursorPos + number.length());

    }
}

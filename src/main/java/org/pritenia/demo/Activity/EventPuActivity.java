/*
 * Shows a popup page that loads a stored URL into a WebView. When the exit button is tapped, it
 * saves whether the checkbox was ticked together with a day string, then finishes. A ticked box
 * stores true with the current day from BBBLib; an unticked box stores false with a fixed day
 * string.
 */
package org.pritenia.demo.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.pritenia.R;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;

public class EventPuActivity extends AppCompatActivity
{
    private WebView w_event;
    private CheckBox chkEventPu;
    private Button btnExit;
    private PreferencesLib pref;
    private BBBLib bib;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pref = new PreferencesLib(this);
        bib = new BBBLib(this);

        if (bib == null)
        {
            bib = new BBBLib(this);
        }

        setContentView(R.layout.activity_event_pu);

        w_event = (WebView) findViewById(R.id.w_event);
        chkEventPu = (CheckBox) findViewById(R.id.chkEventPu);
        btnExit = (Button) findViewById(R.id.btnExit);

        // The box starts unticked each time the page opens, so the saved flag is true only if the
        // user ticks it before pressing exit.
        chkEventPu.setChecked(false);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        w_event.setWebViewClient(new WebViewClient());
        w_event.getSettings().setUseWideViewPort(true);
        // JavaScript is enabled for the loaded page, and wide viewport plus zoom support let the
        // page be scaled to the screen.
        w_event.getSettings().setJavaScriptEnabled(true);
        w_event.getSettings().setSupportZoom(true);

        // zoom fit
        w_event.setInitialScale(1);

        // webview Loading
        w_event.loadUrl(pref.getOpenUrl());

        chkEventPu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chkEventPu.isChecked();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkBox 셋팅
                if (chkEventPu.isChecked() == true)
                {
                    // The flag and the day are always written as a pair: true with the current
                    // day, or false with the fixed day.
                    pref.setEventPuChk(true);
                    pref.setEventPuDay(bib.getCurDay());
                }
                else
                {
                    pref.setEventPuChk(false);
                    pref.setEventPuDay("19000101");
                }
                finish();// 창닫기
            }
        });
    }
}

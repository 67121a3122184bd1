/*
 * Presents a fixed list of 21 language names, each written in its own script, through
 * NationListAdapter. onCreate stores the running instance and any incoming language code in static
 * fields. It also hides the back button until PreferencesLib reports that the auth check passed,
 * then fills the list. The back button runs the normal back action. The static language value
 * outlives this screen and keeps its last value when an intent brings no new one.
 */
package org.pritenia.demo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.pritenia.R;
import org.pritenia.demo.Adapter.NationListAdapter;
import org.pritenia.demo.Domain.SelectLanguage;
import org.pritenia.demo.Lib.PreferencesLib;

public class SelectNationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance; each onCreate reassigns it, and nothing here
     * clears it.
     */
    private static SelectNationActivity selectNation;
    private ListView nation_list;
    /**
     * Shared static language code, 0 by default. Another launch overwrites it only when its intent
     * carries the nation string extra.
     */
    public static int language = 0;
    public static final String TAG = "SelectNationActivity";
    ImageView back, chk_image;
    TextView lang;
    PreferencesLib pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectNation = this;
        setContentView(R.layout.activity_select_nation);
        pref = new PreferencesLib(this);

        Intent i = getIntent();
        // The string extra decides whether the int is read. SettingActivity sends both extras, but
        // if the stored nation string is null, the int is ignored even when present and language
        // keeps its old value.
        if (i.getStringExtra("mainLanguageKor") != null) {
            language = i.getIntExtra("mainLanguage", 0);
        }

        back = (ImageView) findViewById(R.id.back);
        nation_list = (ListView) findViewById(R.id.nation_list);
        chk_image = (ImageView) findViewById(R.id.chk_img);

        lang = (TextView) findViewById(R.id.language_photo);

        back.setOnClickListener(this);

        // INVISIBLE keeps the button's space in the layout, and an invisible view gets no taps, so
        // the listener above does nothing until the auth check passes.
        if (!pref.getAuthCheck()) {
            back.setVisibility(View.INVISIBLE);
        }

        ArrayList SelectLanguages = new ArrayList<SelectLanguage>();
        SelectLanguage selectLanguage1;
        SelectLanguage selectLanguage2;
        SelectLanguage selectLanguage3;
        SelectLanguage selectLanguage4;
        SelectLanguage selectLanguage5;
        SelectLanguage selectLanguage6;
        SelectLanguage selectLanguage7;
        SelectLanguage selectLanguage8;
        SelectLanguage selectLanguage9;
        SelectLanguage selectLanguage10;
        SelectLanguage selectLanguage11;
        SelectLanguage selectLanguage12;
        SelectLanguage selectLanguage13;
        SelectLanguage selectLanguage14;
        SelectLanguage selectLanguage15;
        SelectLanguage selectLanguage16;
        SelectLanguage selectLanguage17;
        SelectLanguage selectLanguage18;
        SelectLanguage selectLanguage19;
        SelectLanguage selectLanguage20;
        SelectLanguage selectLanguage21;



        // Every entry starts unchecked and gets the application context. Each name is padded with
        // three trailing spaces, except the Arabic one, which has the spaces before the text.
        selectLanguage1 = new SelectLanguage("한국어   ", false, getApplicationContext());
        selectLanguage2 = new SelectLanguage("English   ", false, getApplicationContext());
        selectLanguage3 = new SelectLanguage("日本語   ", false, getApplicationContext());
        selectLanguage4 = new SelectLanguage("汉语   ", false, getApplicationContext());
        selectLanguage5 = new SelectLanguage("Français   ", false, getApplicationContext());
        selectLanguage6 = new SelectLanguage("Español   ", false, getApplicationContext());
        selectLanguage7 = new SelectLanguage("Italiano   ", false, getApplicationContext());
        selectLanguage8 = new SelectLanguage("русский   ", false, getApplicationContext());
        selectLanguage9 = new SelectLanguage("Deutsch   ", false, getApplicationContext());
        selectLanguage10 = new SelectLanguage("Português   ", false, getApplicationContext());
        selectLanguage11 = new SelectLanguage("   العربية", false, getApplicationContext());
        selectLanguage12 = new SelectLanguage("Język polski   ", false, getApplicationContext());
        selectLanguage13 = new SelectLanguage("türkçe   ", false, getApplicationContext());
        selectLanguage14 = new SelectLanguage("Svenska   ", false, getApplicationContext());
        selectLanguage15 = new SelectLanguage("ภาษาไทย   ", false, getApplicationContext());
        selectLanguage16 = new SelectLanguage("Tiếng việt   ", false, getApplicationContext());
        selectLanguage17 = new SelectLanguage("Bahasa Indonesia   ", false, getApplicationContext());
        selectLanguage18 = new SelectLanguage("Монгол   ", false, getApplicationContext());
        selectLanguage19 = new SelectLanguage("हिन्दी   ", false, getApplicationContext());
        selectLanguage20 = new SelectLanguage("Bahasa Malaysia   ", false, getApplicationContext());
        selectLanguage21 = new SelectLanguage("Kiswahili   ", false, getApplicationContext());

        // The order of these adds is the order shown on screen; the adapter receives the list and
        // its size of 21.
        SelectLanguages.add(selectLanguage1);
        SelectLanguages.add(selectLanguage2);
        SelectLanguages.add(selectLanguage3);
        SelectLanguages.add(selectLanguage4);
        SelectLanguages.add(selectLanguage5);
        SelectLanguages.add(selectLanguage6);
        SelectLanguages.add(selectLanguage7);
        SelectLanguages.add(selectLanguage8);
        SelectLanguages.add(selectLanguage9);
        SelectLanguages.add(selectLanguage10);
        SelectLanguages.add(selectLanguage11);
        SelectLanguages.add(selectLanguage12);
        SelectLanguages.add(selectLanguage13);
        SelectLanguages.add(selectLanguage14);
        SelectLanguages.add(selectLanguage15);
        SelectLanguages.add(selectLanguage16);
        SelectLanguages.add(selectLanguage17);
        SelectLanguages.add(selectLanguage18);
        SelectLanguages.add(selectLanguage19);
        SelectLanguages.add(selectLanguage20);
        SelectLanguages.add(selectLanguage21);
        NationListAdapter selectLanguageAdapter = new NationListAdapter(this, R.layout.select_nation_list_item, SelectLanguages, SelectLanguages.size());
        nation_list.setAdapter(selectLanguageAdapter);
        // Asks the list to redraw from the adapter's current data.
        selectLanguageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if(v == back){
            // Runs the activity's normal back handling, so this screen closes and the screen that
            // opened it, such as SettingActivity, shows again.
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed on resume; the list built in onCreate is kept.
        super.onResume();

    }
}

/*
 * Shows a back button and a list of twenty languages, each built as a SelectLanguage entry with
 * its native name and a localized string resource, and hands the list to SelectListAdapter for
 * display. The language number and text passed in by the launching Intent are copied into static
 * fields at creation, before the adapter is attached. The back button leaves the screen through
 * the default back handling, and no other click is handled here.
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
import org.pritenia.demo.Adapter.SelectListAdapter;
import org.pritenia.demo.Domain.SelectLanguage;
import org.pritenia.demo.Lib.PreferencesLib;

public class EverySelectActivity extends AppCompatActivity implements View.OnClickListener {

    private int lang_choose=1;
    public static final String TAG = "EverySelectActivity";
    private ListView nation_list;
    /**
     * Public and static, so it can be read through the class name. Every onCreate overwrites it,
     * so it holds the value from the most recent launch.
     */
    public static int language;
    public static String languageKor;
    ImageView back;
    TextView lang;
    ImageView chk_image;
    boolean tfchk;
    int check_position;
    public static PreferencesLib lpf = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_select);

        Intent intent = getIntent();
        // Falls back to 1 when the Intent has no "mainLanguage" extra, while languageKor is left
        // null when its extra is absent.
        language = intent.getIntExtra("mainLanguage",1);
        languageKor = intent.getStringExtra("mainLanguageKor");

        back = (ImageView)findViewById(R.id.back);
        nation_list = (ListView)findViewById(R.id.nation_list);
        chk_image = (ImageView)findViewById(R.id.chk_img);
        lang = (TextView)findViewById(R.id.language_photo);

        // The activity itself is the listener, so onClick must compare the clicked view against
        // back to tell clicks apart.
        back.setOnClickListener(this);

        ArrayList<SelectLanguage> nationList = new ArrayList<>();
        // Each native name is followed by three spaces. Every entry starts with false and receives
        // the application context rather than the activity.
        SelectLanguage english = new SelectLanguage("English"+"\u0020\u0020\u0020",getString(R.string.country_name1),false,getApplicationContext());
        SelectLanguage japanese = new SelectLanguage("日本語"+"\u0020\u0020\u0020",getString(R.string.country_name2),false,getApplicationContext());
        SelectLanguage chinese = new SelectLanguage("汉语"+"\u0020\u0020\u0020",getString(R.string.country_name3),false,getApplicationContext());
        SelectLanguage french = new SelectLanguage("Français"+"\u0020\u0020\u0020",getString(R.string.country_name4),false,getApplicationContext());
        SelectLanguage spanish = new SelectLanguage("Español"+"\u0020\u0020\u0020",getString(R.string.country_name5),false,getApplicationContext());
        SelectLanguage italian = new SelectLanguage("Italiano"+"\u0020\u0020\u0020",getString(R.string.country_name6),false,getApplicationContext());
        SelectLanguage russian = new SelectLanguage("русский"+"\u0020\u0020\u0020",getString(R.string.country_name7),false,getApplicationContext());
        SelectLanguage german = new SelectLanguage("Deutsch"+"\u0020\u0020\u0020",getString(R.string.country_name8),false,getApplicationContext());
        SelectLanguage portuguese = new SelectLanguage("Português"+"\u0020\u0020\u0020",getString(R.string.country_name9),false,getApplicationContext());
        // Here the three spaces come before the Arabic text instead of after it, unlike every
        // other entry, so keep that order if this line is edited.
        SelectLanguage arabic = new SelectLanguage("\u0020\u0020\u0020"+"العربية",getString(R.string.country_name10),false,getApplicationContext());
        SelectLanguage polish = new SelectLanguage("Język polski"+"\u0020\u0020\u0020",getString(R.string.country_name11),false,getApplicationContext());
        SelectLanguage turkish = new SelectLanguage("türkçe"+"\u0020\u0020\u0020",getString(R.string.country_name12),false,getApplicationContext());
        SelectLanguage swedish = new SelectLanguage("Svenska"+"\u0020\u0020\u0020",getString(R.string.country_name13),false,getApplicationContext());
        SelectLanguage thai = new SelectLanguage("ภาษาไทย"+"\u0020\u0020\u0020",getString(R.string.country_name14),false,getApplicationContext());
        SelectLanguage vietnamese = new SelectLanguage("Tiếng việt"+"\u0020\u0020\u0020",getString(R.string.country_name15),false,getApplicationContext());
        SelectLanguage indonesian = new SelectLanguage("Bahasa Indonesia"+"\u0020\u0020\u0020",getString(R.string.country_name16),false,getApplicationContext());
        SelectLanguage mongolian = new SelectLanguage("Монгол"+"\u0020\u0020\u0020",getString(R.string.country_name17),false,getApplicationContext());
        SelectLanguage hindi = new SelectLanguage("हिन्दी"+"\u0020\u0020\u0020",getString(R.string.country_name18),false,getApplicationContext());
        SelectLanguage malay = new SelectLanguage("Bahasa Malaysia"+"\u0020\u0020\u0020",getString(R.string.country_name19),false,getApplicationContext());
        SelectLanguage swahili = new SelectLanguage("Kiswahili"+"\u0020\u0020\u0020",getString(R.string.country_name20),false,getApplicationContext());

        // The order of these adds sets the row order: English is position 0 and Swahili position
        // 19, so moving a line shifts the position of every entry after it.
        nationList.add(english);
        nationList.add(japanese);
        nationList.add(chinese);
        nationList.add(french);
        nationList.add(spanish);
        nationList.add(italian);
        nationList.add(russian);
        nationList.add(german);
        nationList.add(portuguese);
        nationList.add(arabic);
        nationList.add(polish);
        nationList.add(turkish);
        nationList.add(swedish);
        nationList.add(thai);
        nationList.add(vietnamese);
        nationList.add(indonesian);
        nationList.add(mongolian);
        nationList.add(hindi);
        nationList.add(malay);
        nationList.add(swahili);

        // The count passed is nationList.size(), which is 20 here, so it stays in step with the
        // list when entries are added or removed.
        SelectListAdapter selectListAdapter = new SelectListAdapter(this, R.layout.nation_list_item, nationList, nationList.size());
        nation_list.setAdapter(selectListAdapter);

    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the back view found in onCreate, and any other clicked view
        // is ignored.
        if(v == back){
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Only defers to the superclass, and no state is refreshed on resume.
        super.onResume();
    }

}

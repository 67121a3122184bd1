/*
 * Builds a list of twenty languages, each a SelectLanguage with its native name and a localized
 * string resource, and shows it through SelectIcnListAdapter. The language number and text from
 * the launching Intent are stored in static fields before the adapter is attached. Apart from the
 * adapter class and the extra keys, the setup matches EverySelectActivity line for line. Only the
 * back button is handled as a click.
 */
package org.pritenia.demo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.pritenia.R;
import org.pritenia.demo.Adapter.SelectIcnListAdapter;
import org.pritenia.demo.Domain.SelectLanguage;

public class IncheonSelectActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView back;
    private ListView nation_list;
    /**
     * Public static and separate from EverySelectActivity.language, so each screen keeps its own
     * last value, and each onCreate replaces it.
     */
    public static int language;
    public static String languageKor;
    int check_position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incheon_select);

        Intent intent = getIntent();
        // Defaults to 1 when "icnLanguage" is missing, while languageKor becomes null if
        // "icnLanguageKor" is absent.
        language = intent.getIntExtra("icnLanguage",1);
        languageKor = intent.getStringExtra("icnLanguageKor");

        back = (ImageView)findViewById(R.id.back);
        nation_list = (ListView)findViewById(R.id.nation_list);

        // One listener serves the whole activity, so onClick identifies the back view by
        // reference.
        back.setOnClickListener(this);

        ArrayList<SelectLanguage> nationList = new ArrayList<>();
        // Every entry pairs the native name plus three trailing spaces with a country_name string,
        // starts with false and gets the application context.
        SelectLanguage english = new SelectLanguage("English"+"\u0020\u0020\u0020",getString(R.string.country_name1),false,getApplicationContext());
        SelectLanguage japanese = new SelectLanguage("日本語"+"\u0020\u0020\u0020",getString(R.string.country_name2),false,getApplicationContext());
        SelectLanguage chinese = new SelectLanguage("汉语"+"\u0020\u0020\u0020",getString(R.string.country_name3),false,getApplicationContext());
        SelectLanguage french = new SelectLanguage("Français"+"\u0020\u0020\u0020",getString(R.string.country_name4),false,getApplicationContext());
        SelectLanguage spanish = new SelectLanguage("Español"+"\u0020\u0020\u0020",getString(R.string.country_name5),false,getApplicationContext());
        SelectLanguage italian = new SelectLanguage("Italiano"+"\u0020\u0020\u0020",getString(R.string.country_name6),false,getApplicationContext());
        SelectLanguage russian = new SelectLanguage("русский"+"\u0020\u0020\u0020",getString(R.string.country_name7),false,getApplicationContext());
        SelectLanguage german = new SelectLanguage("Deutsch"+"\u0020\u0020\u0020",getString(R.string.country_name8),false,getApplicationContext());
        SelectLanguage portuguese = new SelectLanguage("Português"+"\u0020\u0020\u0020",getString(R.string.country_name9),false,getApplicationContext());
        // The Arabic entry is the only one whose three spaces come before the name rather than
        // after it.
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

        // Insertion order is the displayed order: position 0 is English and position 19 is
        // Swahili, so inserting or removing a line renumbers every row after it.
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

        // The fourth argument is the list size, 20 here, computed from the list so it cannot fall
        // out of step with the adds above.
        SelectIcnListAdapter selectIcnListAdapter = new SelectIcnListAdapter(this, R.layout.nation_list_item, nationList, nationList.size());
        nation_list.setAdapter(selectIcnListAdapter);
    }

    @Override
    public void onClick(View v) {
        // Any view other than back is ignored, and back defers to the default back handling.
        if (v == back){
            super.onBackPressed();
        }

    }
}

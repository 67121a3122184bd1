/*
 * Hosts a paged set of how-to-use screens supplied by HTUFrgmAdapter through the support fragment
 * manager, with a cancel image that acts as the back action. After the pager is set up, the header
 * text gets the heaviest of the loaded fonts unless the stored selected language is 2 or 3.
 */
package org.pritenia.demo.Activity;

import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import org.pritenia.R;
import org.pritenia.demo.Adapter.HTUFrgmAdapter;
import org.pritenia.demo.Fragments.HowToUseFragment;
import org.pritenia.demo.Fragments.HowToUseFragment2;
import org.pritenia.demo.Fragments.HowToUseFragment3;
import org.pritenia.demo.Lib.PreferencesLib;

public class HowToUseActivity extends AppCompatActivity{
    ImageView cancel;
    FragmentManager manager;
    HowToUseFragment frag;
    HowToUseFragment2 frag2;
    HowToUseFragment3 frag3;
    TextView desc1,desc2,desc3,desc3_1,htu;

    PreferencesLib pref = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        pref = new PreferencesLib(this);

        cancel = (ImageView)findViewById(R.id.cancel);
        manager = getFragmentManager();
        htu = (TextView)findViewById(R.id.htu);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as pressing the system back button, which by default finishes this
                // activity.
                onBackPressed();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new HTUFrgmAdapter(getSupportFragmentManager()));

        Typeface typeface1 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_20g);
        Typeface typeface2 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_40g);
        Typeface typeface3 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_60g);
        Typeface typeface4 = ResourcesCompat.getFont(this, R.font.hgggothicssi_pro_80g);

        // Reads the language choice stored in preferences. For values 2 and 3 the header keeps the
        // typeface set by its layout.
        int select_lang = pref.getSelectLangPre();

        if(select_lang!=2&&select_lang!=3) {
            htu.setTypeface(typeface4);
        }
    }
}

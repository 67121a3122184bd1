/*
 * Renders the navigation menu, where each row shows a MenuList label with an arrow icon. Tapping a
 * row opens the screen tied to that row's position, re-applying the saved language through BBBLib
 * before it does so. Rows are recycled through a ListHolder stored in each view's tag. The hosting
 * Context must be an Activity, because every navigation branch except settings finishes it after
 * starting the next screen.
 */
package org.pritenia.demo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import org.pritenia.R;
import org.pritenia.demo.Activity.AppUseActivity;
import org.pritenia.demo.Activity.CampaignActivity;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.Activity.ProtectActivity;
import org.pritenia.demo.Activity.SearchBBBActivity;
import org.pritenia.demo.Activity.SettingActivity;
import org.pritenia.demo.Activity.VolunteerActivity;
import org.pritenia.demo.Domain.MenuList;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;

/**
 * The item count comes from the list handed to ArrayAdapter. The count argument only sizes
 * isChecked.
 */
public class MenuListAdapter extends ArrayAdapter<MenuList> {

    private ArrayList<MenuList> obj;
    Context mContext;
    int mResource;
    int count;
    PreferencesLib pref = null;
    private ArrayList<Boolean> isChecked;

    /**
     * The objects list is passed to super, so getItem and getCount read this same list.
     */
    public MenuListAdapter(Context c, int textViewResourceId, ArrayList<MenuList> objects, int count) {
        super(c, textViewResourceId, objects);

        this.obj = objects;
        mContext = c;
        mResource = textViewResourceId;
        pref = new PreferencesLib(c);

        this.count = count;
        isChecked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            isChecked.add(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListHolder holder = null;

        if (convertView == null) {
            // Inflates the layout id passed to the constructor, with no parent, and caches the
            // three child views in a new holder.
            convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
            holder = new ListHolder();
            holder.menuName = convertView.findViewById(R.id.menu_name);
            holder.move = convertView.findViewById(R.id.move);
            holder.menuLayout = convertView.findViewById(R.id.menu_layout);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        // The label comes from the item at this position in the adapter's list.
        String menu = getItem(position).getMenu();

        holder.menuName.setText(menu);
        holder.move.setImageResource(R.drawable.more);

        // The font is looked up on every bind. The language preference is read from the
        // PreferencesLib created in the constructor.
        Typeface font = ResourcesCompat.getFont(mContext, R.font.hgggothicssi_pro_40g);
        int pref_lang_num = pref.getSelectLangPre();
        // languages 2 and 3 keep the default typeface
        if (pref_lang_num != 2 && pref_lang_num != 3) {
            holder.menuName.setTypeface(font);
        }

        // Each bind replaces the row's listener, so the position captured below always matches the
        // current row.
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh helpers are built at tap time, so the language code reflects the
                // preference as it is when the row is tapped. langCodeChange turns the stored
                // language number into the code that changeLang applies.
                BBBLib bbbLib = new BBBLib(mContext);

                PreferencesLib pref = new PreferencesLib(mContext);
                String lang = bbbLib.langCodeChange(pref.getSelectLangPre());

                // The action depends on position only, so menu items must be supplied in this
                // order: 0 main, 1 volunteer, 2 campaign, 3 app use, 4 search, 5 protect, 6
                // settings. Any other position does nothing.
                switch (position) {
                    case 0:
                        bbbLib.changeLang(lang);
                        // Main opens without a transition animation. The cast that follows needs
                        // mContext to be an Activity and throws ClassCastException otherwise.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        getContext().startActivity(intent);
                        ((Activity) mContext).finish();
                        break;
                    case 1:
                        bbbLib.changeLang(lang);
                        Intent volIntent = new Intent(mContext, VolunteerActivity.class);
                        getContext().startActivity(volIntent);
                        ((Activity) mContext).finish();
                        break;
                    case 2:
                        bbbLib.changeLang(lang);
                        Intent campIntent = new Intent(mContext, CampaignActivity.class);
                        getContext().startActivity(campIntent);
                        ((Activity) mContext).finish();
                        break;
                    case 3:
                        bbbLib.changeLang(lang);
                        Intent appuseIntent = new Intent(mContext, AppUseActivity.class);
                        getContext().startActivity(appuseIntent);
                        ((Activity) mContext).finish();
                        break;
                    case 4:
                        bbbLib.changeLang(lang);
                        getContext().startActivity(new Intent(mContext, SearchBBBActivity.class));
                        ((Activity) mContext).finish();
                        break;
                    // This is the only branch that opens its screen without first re-applying the
                    // saved language.
                    case 5:
                        getContext().startActivity(new Intent(mContext, ProtectActivity.class));
                        ((Activity) mContext).finish();
                        break;
                    case 6:
                        bbbLib.changeLang(lang);
                        // Settings opens with CLEAR_TOP | CLEAR_TASK | NEW_TASK. Unlike the other cases,
                        // the current activity is not finished here.
                        Intent settingIntent = new Intent(mContext, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(settingIntent);
                        break;
                }
            }
        });
        return convertView;
    }


    class ListHolder {
        TextView menuName;
        ImageView move;
        ConstraintLayout menuLayout;
    }
}

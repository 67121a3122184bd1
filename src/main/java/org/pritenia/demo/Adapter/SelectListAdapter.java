/*
 * Builds the rows of a language selection list from SelectLanguage items, with rows whose use flag
 * is set drawn in the highlight color and shown with a check image. Rows are inflated once and
 * reused through a ListHolder stored as the view tag. Tapping a row marks it selected and saves
 * its name in preferences and in static fields of EverySelectActivity. It stores the one-based
 * language number the same way, then opens MainActivity with those values and finishes the hosting
 * activity.
 */
package org.pritenia.demo.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import org.pritenia.R;
import org.pritenia.demo.Activity.EverySelectActivity;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.Domain.SelectLanguage;
import org.pritenia.demo.Lib.PreferencesLib;

public class SelectListAdapter extends ArrayAdapter<SelectLanguage> {
    private static final String TAg = "SelectListAdapter";
    PreferencesLib pref;
    Context mContext;
    int mResource;
    private ArrayList<Boolean> isChecked;
    private ArrayList<SelectLanguage> obj;
    int count;

    /**
     * Returns the length given to the constructor, not the list size, so length must not exceed
     * objects.size(), because getView calls getItem for every position below it.
     */
    @Override
    public int getCount(){
        return count;
    }

    /**
     * The context must be an Activity, since openMain casts mContext to Activity to finish it.
     */
    public SelectListAdapter(Context context, int resource, ArrayList<SelectLanguage> objects, int length) {
        super(context, resource, objects);
        mContext =context;
        pref = new PreferencesLib(mContext);
        mResource = resource;
        count = length;
        isChecked = new ArrayList<>();
        obj = objects;

        for(int i = 0; i < length; i++){
            isChecked.add(false);
        }
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup  parent) {
        final View finalConvertView;
        ListHolder listHolder = null;
        // Only a fresh row is inflated and has its child views looked up; a recycled row takes its
        // cached holder from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
            listHolder = new ListHolder();
            listHolder.ivChk = (ImageView) convertView.findViewById(R.id.chk_img);
            listHolder.tvLang = (TextView) convertView.findViewById(R.id.language_photo);
            listHolder.tvName = (TextView) convertView.findViewById(R.id.item_view);
            listHolder.rootLayout = (ConstraintLayout)convertView.findViewById(R.id.root_layout);
            convertView.setTag(listHolder);
        }else{
            listHolder = (ListHolder) convertView.getTag();
        }
        finalConvertView= convertView;
        String lang = getItem(position).getLang();
        int chk = getItem(position).getChk();
        String name = getItem(position).getName();
        boolean use_flag = getItem(position).isUse_flag();

        SelectLanguage obj = new SelectLanguage(lang, name, use_flag, mContext);

        listHolder.tvLang.setText(lang);
        listHolder.tvName.setText(name);

        // Both branches set the colors and the image, so a recycled row never keeps the selected
        // look of the item it showed before.
        if (use_flag) {
            //color조절
            listHolder.tvLang.setTextColor(Color.parseColor("#ff7e00"));
            listHolder.tvName.setTextColor(Color.parseColor("#ff7e00"));
            listHolder.ivChk.setImageResource(R.drawable.select_check);
        }else{
            listHolder.tvLang.setTextColor(Color.parseColor("#0A0A0A"));
            listHolder.tvName.setTextColor(Color.parseColor("#0A0A0A"));
            listHolder.ivChk.setImageResource(R.drawable.select_none);
        }

        // listHolder is assigned in two branches and so cannot be captured by the anonymous
        // listener; this copy can.
        ListHolder listHolder1 = listHolder;
        // 뷰 홀더 클래스 함수로 선택한 항목의 글자색과 체크 이미지를 변경합니다.
        listHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listHolder1.textColor(listHolder1.tvLang);
                listHolder1.textColor(listHolder1.tvName);
                listHolder1.imgCheck(listHolder1.ivChk);
                pref.setCheckLangPre((String) listHolder1.tvName.getText());
                EverySelectActivity.languageKor = (String) listHolder1.tvName.getText();
                Log.e("positoin", String.valueOf(position));
                // The position is zero-based and the stored language number is one-based, so
                // tapping the third row (position 2) stores 3.
                EverySelectActivity.language = position+1;
                Log.e("전역변수 lang", String.valueOf(EverySelectActivity.language));
                // Runs last, because openMain reads the static fields assigned just above.
                openMain(finalConvertView);
            }
        });
        return convertView;
    }
    /**
     * Saves the language number to preferences and passes it with the name as extras to
     * MainActivity, started with no transition animation. It then finishes the current activity,
     * so going back does not return to the list.
     */
    public void openMain(View v) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        pref.setExchangeLangPre(EverySelectActivity.language);
        intent.putExtra("adapterLanguage",EverySelectActivity.language);
        intent.putExtra("adapterLanguageKor",EverySelectActivity.languageKor);
        getContext().startActivity(intent);
        ((Activity)mContext).finish();
    }

    /**
     * Caches a row's views, so findViewById runs once per inflated row. textColor and imgCheck
     * give the same selected look as the use_flag branch.
     */
    class ListHolder{
        ImageView ivChk;
        TextView tvLang;
        TextView tvName;
        ConstraintLayout rootLayout;

        public void textColor(TextView tvLang) {
            tvLang.setTextColor(Color.parseColor("#ff7e00"));
        }

        public void imgCheck(ImageView ivChk) {
            ivChk.setImageResource(R.drawable.select_check);
        }

    }
}

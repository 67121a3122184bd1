/*
 * Shows a second language picker whose rows show a language label and a name, with a check icon
 * and teal colour when the use flag is set. Tapping a row highlights it, saves the name in
 * preferences, and writes the name and a one-based language number into static fields of
 * IncheonSelectActivity. openMain then reads those static fields to start IncheonActivity with
 * both values as extras, and finishes the hosting activity. The fields must be set before openMain
 * runs, which onClick guarantees by assigning them first.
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
import org.pritenia.demo.Activity.IncheonActivity;
import org.pritenia.demo.Activity.IncheonSelectActivity;
import org.pritenia.demo.Domain.SelectLanguage;
import org.pritenia.demo.Lib.PreferencesLib;

public class SelectIcnListAdapter extends ArrayAdapter<SelectLanguage>{
     PreferencesLib pref = null;

    private ArrayList<SelectLanguage> obj;
    Context mContext;
    int mResource;
    int count;
     private ArrayList<Boolean> isChecked;
     private static final String TAg = "SelectListAdapter";

     @Override
     public int getCount() {
        // Returns the constructor's count rather than the list size, so count must not exceed the
        // number of items or getItem will throw.
        return count;
    }

    public SelectIcnListAdapter(Context c, int textViewResourceId, ArrayList<SelectLanguage> objects, int count){
        super(c, textViewResourceId, objects);
         mContext = c;
         pref = new PreferencesLib(mContext);
        this.obj = objects;
        mContext = c;
        mResource = textViewResourceId;

        this.count = count;
      isChecked = new ArrayList<>();
       for(int i = 0; i < count;i++){
           isChecked.add(false);
       }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ListHolder holder = null;

        if (convertView == null) {
            // Inflated without a parent. The holder caches four views, including a separate name
            // view.
            convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
            holder = new ListHolder();
            holder.ivChk = convertView.findViewById(R.id.chk_img);
            holder.tvLang = convertView.findViewById(R.id.language_photo);
            holder.tvName = convertView.findViewById(R.id.item_view);

            holder.rootLayout = convertView.findViewById(R.id.root_layout);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        String lang = getItem(position).getLang();
        String name = getItem(position).getName();
        boolean use_flag = getItem(position).isUse_flag();
        SelectLanguage sl = new SelectLanguage(lang,name, use_flag, mContext);
        holder.tvLang.setText(lang);
        holder.tvName.setText(name);


//선택시

            if(use_flag){
                // Selected rows use teal for both texts and the teal check icon. Unselected rows
                // reset both texts to near-black with the empty icon, so recycled rows do not keep
                // an old highlight.
                holder.tvLang.setTextColor(Color.parseColor("#30b1af"));
                holder.tvName.setTextColor(Color.parseColor("#30b1af"));
                holder.ivChk.setImageResource(R.drawable.icn_select_check);

            } else{
                holder.tvLang.setTextColor(Color.parseColor("#0A0A0A"));
                holder.tvName.setTextColor(Color.parseColor("#0A0A0A"));
                holder.ivChk.setImageResource(R.drawable.select_none);
            }


        ListHolder listHolder = holder;
        View finalConvertView = convertView;

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    listHolder.textColor(listHolder.tvLang);
                    listHolder.textColor(listHolder.tvName);
                    listHolder.imgCheck(listHolder.ivChk);

                // Stores the name text, not the language label, as the checked language.
                pref.setCheckLangPre((String) listHolder.tvName.getText());
                IncheonSelectActivity.languageKor = (String) listHolder.tvName.getText();
                Log.e("positoin", String.valueOf(position));
                // Numbering is one-based, so the third row (position 2) becomes language 3.
                // NationListAdapter, by contrast, stores the raw position.
                IncheonSelectActivity.language = position + 1;
                Log.e("전역변수 lang", String.valueOf(IncheonSelectActivity.language));

                openMain(finalConvertView);
            }
        });
       return convertView;
    }
    class ListHolder{
        TextView tvLang;
        TextView tvName;
        ImageView ivChk;
        ConstraintLayout rootLayout;

        public void textColor(TextView textView) {
            textView.setTextColor(Color.parseColor("#30b1af"));
        }

        public void imgCheck(ImageView iv_chk) {
            iv_chk.setImageResource(R.drawable.icn_select_check);
        }
    }

    public void openMain(View view){
        Intent intent = new Intent(getContext(), IncheonActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Copies the one-based language number into the exchange preference, then passes it and
        // the name to IncheonActivity. The later finish() cast needs mContext to be an Activity.
        pref.setExchangeLangPre(IncheonSelectActivity.language);
        intent.putExtra("adapterLanguage", IncheonSelectActivity.language);
        intent.putExtra("adapterLanguageKor", IncheonSelectActivity.languageKor);
        getContext().startActivity(intent);
        ((Activity)mContext).finish();
    }

}

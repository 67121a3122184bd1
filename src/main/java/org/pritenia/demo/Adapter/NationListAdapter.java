/*
 * Shows the language picker, where each row displays a SelectLanguage name with a check icon and
 * an accent colour when its use flag is set. Tapping a row marks it, saves the row's text and
 * position as the chosen language, and calls openMain. openMain may send a language-change request
 * through BBBClient, applies the locale, and sends the user to registration or to the main screen
 * depending on the auth flag. The server's reply arrives in mListener, which reports any result
 * code other than "0000" through BBBLib's network error handler.
 */
package org.pritenia.demo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import org.pritenia.R;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.Activity.RegisterActivity;
import org.pritenia.demo.Domain.LangMod;
import org.pritenia.demo.Domain.SelectLanguage;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResLangMod;

/**
 * The row position doubles as the language number that is stored in preferences and passed to
 * langCodeChange. Because of this, the order of the list defines the numbering.
 */
public class NationListAdapter extends ArrayAdapter<SelectLanguage> {

    private ArrayList<SelectLanguage> obj;
    Context mContext;
    int mResource;
    int count;
    PreferencesLib pref = null;
    BBBLib bib = null;
    BBBClient bbc = null;
    LangMod lm = null;
    private ArrayList<Boolean> isChecked;

    public NationListAdapter(Context c, int textViewResourceId, ArrayList<SelectLanguage> objects, int count) {
        super(c, textViewResourceId, objects);
        mContext = c;
        pref = new PreferencesLib(mContext);
        bib = new BBBLib(mContext);
        // mListener is already set at this point, because instance field initializers run after
        // super() and before the rest of the constructor body.
        bbc = new BBBClient(mContext, mListener);

        this.obj = objects;
        mContext = c;
        mResource = textViewResourceId;

        this.count = count;
        isChecked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            isChecked.add(false);
        }
    }

    @Override
    public int getCount() {
        // The row count comes from the constructor argument, not from the list. If count exceeds
        // the list size, getItem throws IndexOutOfBoundsException; if it is smaller, the trailing
        // items are never shown.
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
            holder = new ListHolder();
            holder.ivChk = convertView.findViewById(R.id.chk_img);
            holder.tvLang = convertView.findViewById(R.id.language_photo);
            holder.rootLayout = convertView.findViewById(R.id.root_layout2);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        String lang = getItem(position).getLang();
        boolean use_flag = getItem(position).isUse_flag();
        SelectLanguage sl = new SelectLanguage(lang, use_flag, mContext);
        holder.tvLang.setText(lang);

        // Both branches set the colour and icon, so a recycled row never keeps the highlight of
        // the language it showed before.
        if (use_flag) {
            holder.tvLang.setTextColor(Color.parseColor("#ff7e00"));
            holder.ivChk.setImageResource(R.drawable.select_check);

        } else {
            holder.tvLang.setTextColor(Color.parseColor("#0A0A0A"));
            holder.ivChk.setImageResource(R.drawable.select_none);

        }


        ListHolder listHolder = holder;
        View finalConvertView = convertView;
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row is restyled. Other rows are left as they are because
                // openMain finishes the activity right after.
                listHolder.textColor(listHolder.tvLang);

                listHolder.imgCheck(listHolder.ivChk);
                android.util.Log.e("positoin", String.valueOf(position));

                // Saves the displayed text as the nation and the raw position, starting at 0, as
                // the selected language number.
                pref.setCheckNationPre((String) listHolder.tvLang.getText());
                pref.setSelectLangPre(position);
                openMain(finalConvertView);
            }
        });

        return convertView;
    }

    class ListHolder {
        TextView tvLang;
        ImageView ivChk;

        ConstraintLayout rootLayout;

        public void textColor(TextView textView) {
            textView.setTextColor(Color.parseColor("#ff7e00"));
        }

        public void imgCheck(ImageView iv_chk) {
            iv_chk.setImageResource(R.drawable.select_check);
        }
    }

    public void openMain(View view) {
        android.util.Log.e("SelectLangPre", String.valueOf(pref.getSelectLangPre()));
        if (pref.getTelnum() != "") {
            bbc.reqLangMod();
        }
        // The locale is changed before the next activity starts, so that screen opens in the
        // chosen language.
        String lang = bib.langCodeChange(pref.getSelectLangPre());
        bib.changeLang(lang);
        android.util.Log.e("인증 pref", String.valueOf(pref.getAuthCheck()));

        // Both routes copy the selection into the exchange-language preference and finish the
        // hosting activity, so mContext must be an Activity. Unauthenticated users go to
        // registration with CLEAR_TOP. Authenticated users go to the main screen with no
        // animation, and the language number is passed in the "nationLanguage" extra.
        if (!pref.getAuthCheck()) {
            Intent intent = new Intent(getContext(), RegisterActivity.class);
            pref.setExchangeLangPre(pref.getSelectLangPre());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
            ((Activity) mContext).finish();

        } else {
            Intent intent = new Intent(getContext(), MainActivity.class);
            pref.setExchangeLangPre(pref.getSelectLangPre());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("nationLanguage", pref.getSelectLangPre());

            getContext().startActivity(intent);
            ((Activity) mContext).finish();

        }
    }

    /**
     * Receives BBBClient replies for this adapter. Only the language-change reply is acted on, and
     * only while mContext is set.
     */
    private final BBBClientListener mListener = new BBBClientListener() {

        @Override
        public void BBBResponse(int resultCode, String resultException, int callBackId, Object objData) {
            Log.e("NationListAdapter", ">>> CODE[" + resultCode + "] REQ_ID[" + callBackId + "]");
            // 2008: language change request
            if (callBackId == MESSAGE.RES_LANG_MOD && mContext != null) {
                ResLangMod result_langmod = (ResLangMod) objData;
                lm = result_langmod.getIsUploaded();
                // "0000" is treated as success. Any other result triggers BBBLib's network error
                // handling.
                if (!lm.getResult().equals("0000")) {
                    bib.NetWorkError();
                }
            }
        }

        @Override
        public void BBBNetworkError(int resultCode, int errCode) {
            // Network failures are only logged, and the navigation in openMain goes ahead
            // regardless.
            Log.e("EverySelectActivityadapter", "??? ERR_CODE[" + errCode + "]");
        }
    };
}

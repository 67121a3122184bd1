/*
 * Changes the language setting for a phone number: it posts telnum and lang_type and turns the
 * JSON reply into a LangMod domain object holding the result code and the echoed number. As in the
 * other request classes, makeResponse must run before getRetObject, because the latter only wraps
 * the LangMod stored in mResult.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.LangMod;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResLangMod;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqLangMod implements BBBService
{

    private static final String TAG           = "ReqLangMod";

    // REQ PARAMETERS
    private Context mContext;
    private String telnum     = null; // 발신 전화번호
    private String lang_type  = null; // 사용언어

    // RES PARAMETERS
    private String result     = null; // 결과 코드

    private LangMod mResult;



    public void BBBService(Context con) {
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_LANG_MOD; }



    // REQUEST FUNCTION
    public void setData(String tel, String lang) {
        this.telnum = tel;
        this.lang_type = lang;
    }

    public String makeRequest() {
        StringBuilder postBody = new StringBuilder();

        // telnum goes first with true and lang_type second with false; the reply echoes only
        // telnum, not the language.
        UrlUtil.getURLQuery(true,  postBody, "telnum",   telnum);
        UrlUtil.getURLQuery(false, postBody, "lang_type",lang_type);

        return postBody.toString();
    }



    // RESPONSE FUNCTION
    public Object makeResponse(String response) {

        mResult = new LangMod();

        try {
            JSONObject jsonObj = new JSONObject(response);
            result = jsonObj.getString("result");
            // Failure codes are stored as they come and returned without reading telnum.
            if (!result.equals(MESSAGE.RET_SUCCESS)) {
                mResult.setResult(jsonObj.getString("result"));
                Log.e(TAG, "??? return     [" + mResult.getResult() + "]");
                return this;
            }
            mResult.setResult(jsonObj.getString("result"));
            mResult.setTelnum(jsonObj.getString("telnum"));

            Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");

        } catch (JSONException e) {
            Log.e(TAG, "??? JSONException ERROR[" + e +"]");
            // Invalid JSON, or a success reply lacking telnum, ends here with ERR_RES_EXCPT; the
            // result field keeps whatever it last held, which for a missing telnum is the success
            // code.
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        } catch (Exception e) {
            Log.e(TAG, "??? Exception ERROR[" + e +"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        return this;
    }

    // RETURN FUNCTION
    public Object getRetObject() {
        // If this is called before makeResponse, it wraps a null mResult.
        ResLangMod langMod = new ResLangMod();
        langMod.setIsUploaded(mResult);
        return langMod;
    }

}

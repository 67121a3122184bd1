/*
 * Sends the caller's phone number for an authentication check and turns the JSON reply into an
 * AuthChk domain object holding the result code, number and authentication number. Calls go
 * setData, makeRequest, makeResponse, then getRetObject, which wraps the mResult built by the last
 * makeResponse. Logging after the numeric trace lines goes through the project's own General.Log
 * class, named in full because android.util.Log is imported under the same simple name.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.AuthChk;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResAuthChk;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqAuthChk implements BBBService
{

    private static final String TAG           = "ReqAuthChk";

    // REQ PARAMETERS
    private Context mContext;
    private String telnum     = null; // 발신 전화번호

    // RES PARAMETERS
    private String result     = null; // 결과 코드
    private String auth_no    = null; // 인증번호

    private AuthChk mResult;


    public void BBBService(Context con) {
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_AUTH_CHECK; }



    // REQUEST FUNCTION
    public void setData(String tel)
    {
        this.telnum = tel;
    }

    @Override
    public String makeRequest() {
        Log.e(TAG,"5");
        StringBuilder postBody = new StringBuilder();

        UrlUtil.getURLQuery(true,  postBody, "telnum",     telnum);

        return postBody.toString();
    }



    // RESPONSE FUNCTION
    public Object makeResponse(String response) {
        Log.e(TAG,"7");
        mResult = new AuthChk();

        try {
            JSONObject jsonObj = new JSONObject(response);
            // The field keeps the raw code for getResult; if parsing throws before this line, it
            // still holds its previous value, so it can differ from the code in mResult.
            result = jsonObj.getString("result");

            if(!result.equals(MESSAGE.RET_SUCCESS)){
                mResult.setResult(jsonObj.getString("result"));

                org.pritenia.demo.General.Log.e(TAG, "??? return [" + mResult.getResult() + "]");
                return this;
            }

            mResult.setResult(jsonObj.getString("result"));
            mResult.setTelnum(jsonObj.getString("telnum"));
            // auth_no is only copied on success, and the log below prints asterisks in its place.
            mResult.setAuth_no(jsonObj.getString("auth_no"));

            org.pritenia.demo.General.Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            org.pritenia.demo.General.Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
            org.pritenia.demo.General.Log.e(TAG, ">>> auth_no     [****]");

        } catch (JSONException e) {
            org.pritenia.demo.General.Log.e(TAG, "??? JSONException ERROR[" + e +"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        } catch (Exception e) {
            org.pritenia.demo.General.Log.e(TAG, "??? Exception Error[" + e +"]");

            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        return this;
    }

    // RETURN FUNCTION
    public Object getRetObject() {

        // If this is called before makeResponse, mResult is still null and that null is what
        // setIsUploaded receives.
        ResAuthChk authChk = new ResAuthChk();
        authChk.setIsUploaded(mResult);

        return authChk;
    }

}

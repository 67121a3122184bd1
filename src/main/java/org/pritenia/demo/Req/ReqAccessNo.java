/*
 * Builds the form body for an access-number lookup keyed by the caller's phone number, and turns
 * the JSON reply into an AccessNo domain object. The caller sets the number with setData, sends
 * the string from makeRequest, passes the reply text to makeResponse, then collects the wrapped
 * result from getRetObject. mResult carries state between the last two calls, so that order
 * matters. The raw result code is also kept in the result field for getResult.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.AccessNo;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResAccessNo;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqAccessNo implements BBBService
{

    private static final String TAG           = "ReqAccessNo";

    // REQ PARAMETERS
    private Context mContext;
    private String telnum     = null; // 발신 전화번호

    // RES PARAMETERS
    private String result     = null; // 결과 코드
    private JSONObject info   = null; // 접속번호 정보
    private String access_no  = null; // 접속번호
    private String lang_type  = null; // 언어 타입
    private String corp_type  = null; // 통신사 타입

    private AccessNo mResult;



    public void BBBService(Context con) {
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_ACCESSNO; }



    // REQUEST FUNCTION
    public void setData(String tel)
    {
        this.telnum = tel;
    }

    public String makeRequest() {
        StringBuilder postBody = new StringBuilder();

        // Only one pair is sent here, so it takes the true flag that the other request classes
        // give only to their first pair.
        UrlUtil.getURLQuery(true,  postBody, "telnum",     telnum);

        return postBody.toString();
    }



    // RESPONSE FUNCTION
    public Object makeResponse(String response) {

        // A fresh AccessNo on each call means a failed parse never leaves fields from an earlier
        // reply behind.
        mResult = new AccessNo();

        try {
            JSONObject jsonObj = new JSONObject(response);
            result = jsonObj.getString("result");
            // Any code other than RET_SUCCESS stops here with only the code copied; telnum and
            // info are read only on success.
            if (!result.equals(MESSAGE.RET_SUCCESS)) {
                mResult.setResult(jsonObj.getString("result"));

                Log.e(TAG, "??? return     [" + mResult.getResult() + "]");
                return this;
            }
            mResult.setResult(jsonObj.getString("result"));

            mResult.setTelnum(jsonObj.getString("telnum"));

            // info must be a JSON array, because getJSONArray throws JSONException for a missing
            // key or another type, and the outcome then becomes ERR_RES_EXCPT.
            mResult.setInfo(jsonObj.getJSONArray("info"));

            Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
            Log.e(TAG, ">>> info     [" + mResult.getInfo() + "]");

        } catch (JSONException e) {
            Log.e(TAG, "??? JSONException ERROR[" + e +"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        } catch (Exception e) {
            Log.e(TAG, "??? Exception ERROR[" + e +"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        return this;
    }


    // RETURN FUNCTION
    public Object getRetObject() {
        ResAccessNo accessNo = new ResAccessNo();
        accessNo.setIsUploaded(mResult);
        return accessNo;
    }

}

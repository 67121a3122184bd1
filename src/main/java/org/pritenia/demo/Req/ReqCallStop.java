/*
 * Ends a call session by posting the phone number, line user id and country code, then parses the
 * JSON reply into a CallStop domain object. Unlike its sibling request classes it uses the stored
 * Context: a RET_301 reply triggers BBBLib's CallNetWorkError, so BBBService(Context) has to be
 * called before makeResponse. Results reach the caller through getRetObject, which wraps whatever
 * CallStop the last makeResponse left in mResult.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.CallStop;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Res.ResCallStop;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqCallStop implements BBBService
{

    private static final String TAG           = "ReqCallStop";

    // REQ PARAMETERS
    private Context mContext;
    private String nation_code  = null; // 국가 코드
    private String telnum       = null; // 발신전화번호
    private String result       = null; // 결과 코드
    private String user_id      = null; // 사용자 정보

    private CallStop mResult;



    public void BBBService(Context con) {
        // This Context is later handed to BBBLib when the server answers RET_301; if it was never
        // set, BBBLib receives null.
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_CALLSTOP; }



    // REQUEST FUNCTION
    public void setData(String tel, String userId, String nation)
    {
        this.telnum = tel;
        this.user_id = userId;
        this.nation_code = nation;
    }

    public String makeRequest() {
        StringBuilder postBody = new StringBuilder();

        // The pairs go in the order telnum, user_id, nation_code, and only the first passes true.
        UrlUtil.getURLQuery(true, postBody, "telnum", telnum);
        UrlUtil.getURLQuery(false, postBody, "user_id", user_id);
        UrlUtil.getURLQuery(false, postBody, "nation_code", nation_code);

        return postBody.toString();
    }



    // RESPONSE FUNCTION
    public Object makeResponse(String response) {

        mResult = new CallStop();

        try {
            JSONObject jsonObj = new JSONObject(response);
            result = jsonObj.getString("result");
            if (!result.equals(MESSAGE.RET_SUCCESS)) {
                mResult.setResult(jsonObj.getString("result"));
                Log.e(TAG, "??? return     [" + mResult.getResult() + "]");
                // RET_301 is the one failure code handled beyond logging; any other non-success
                // code just returns with the code stored.
                if( mResult.getResult().equals(MESSAGE.RET_301)) {
                    BBBLib cLib = new BBBLib( mContext );
                    // This call sits inside the try, so an exception from it is caught below and
                    // overwrites the stored RET_301 with ERR_RES_EXCPT.
                    cLib.CallNetWorkError();
                }
                return this;
            }
            //response data
            mResult.setResult(jsonObj.getString("result"));
            mResult.setTelnum(jsonObj.getString("telnum"));
            Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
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
        ResCallStop callStop = new ResCallStop();
        callStop.setIsUploaded(mResult);
        return callStop;
    }
}

/*
 * Starts a call session by sending the caller's phone number and country code, and on success
 * reads back the number plus a line user id and password into a CallStart domain object. setData
 * must come before makeRequest, and makeResponse before getRetObject, since the latter wraps the
 * CallStart that makeResponse leaves in mResult. A failure keeps the server's code, or becomes
 * ERR_RES_EXCPT when the reply can't be parsed.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.CallStart;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResCallStart;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqCallStart implements BBBService {

    private static final String TAG = "ReqCallStart";

    // REQ PARAMETERS
    private Context mContext;
    private String telnum       = null; // 발신 전화번호
    private String nation_code  = null; // 국가 코드

    // RES PARAMETERS
    private String result       = null; // 결과 코드
    private String user_id      = null; // 회선 접속 정보
    private String user_pw      = null; // 회선 접속 비밀번호

    private CallStart mResult;



    public void BBBService(Context con) {
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_CALLSTART; }



    // REQUEST FUNCTION
    public void setData(String tel, String nation)
    {
        this.telnum = tel;
        this.nation_code = nation;
    }

    public String makeRequest() {
        StringBuilder postBody = new StringBuilder();

        // telnum goes first with the true flag and nation_code follows with false, the same
        // pattern every request class here uses for later pairs.
        UrlUtil.getURLQuery(true,  postBody, "telnum",     telnum);
        UrlUtil.getURLQuery(false, postBody, "nation_code",nation_code);

        return postBody.toString();
    }



    // RESPONSE FUNCTION
    public Object makeResponse(String response) {
        // 파싱하기
        mResult = new CallStart();

        try {
            JSONObject jsonObj = new JSONObject(response);
            result = jsonObj.getString("result");
            // A non-success code returns at once, so user_id and user_pw are left unset in the
            // CallStart.
            if (!result.equals(MESSAGE.RET_SUCCESS)) {
                mResult.setResult(jsonObj.getString("result"));

                Log.e(TAG, "??? return 1    [" + mResult.getResult() + "]");
                return this;
            }
            //response data
            mResult.setResult(jsonObj.getString("result"));
            mResult.setTelnum(jsonObj.getString("telnum"));
            mResult.setUser_id(jsonObj.getString("user_id"));
            // The password is stored on the domain object but logged only as asterisks.
            mResult.setUser_pw(jsonObj.getString("user_pw"));
            Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
            Log.e(TAG, ">>> user_id [" + mResult.getUser_id() + "]");
            Log.e(TAG, ">>> user_pw [****]");
        } catch (JSONException e) {
            Log.e(TAG, "??? JSONException ERROR[" + e + "]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        } catch (Exception e) {
            Log.e(TAG, "??? Exception ERROR[" + e +"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        return this;
    }

    // RETURN FUNCTION
    public Object getRetObject() {

        ResCallStart callStart = new ResCallStart();
        callStart.setIsUploaded(mResult);

        return callStart;
    }
}

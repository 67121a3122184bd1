/*
 * Registers the device: it posts the phone number, device id, language, app version, OS type and
 * authentication number, and parses the JSON reply into a Join domain object. On success the reply
 * must carry telnum and app_ver besides result, and a missing key turns the whole outcome into
 * ERR_RES_EXCPT. setData, makeRequest, makeResponse and getRetObject are meant to run in that
 * order, the last wrapping the Join left in mResult.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.Join;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResJoin;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqJoin implements BBBService
{

    private static final String TAG           = "ReqJoin";

    // REQ PARAMETERS
    private Context mContext;
    private String telnum     = null; // 발신 전화번호
    private String device_id  = null; // 디바이스의 고유 번호
    private String lang_type  = null; // 사용언어
    private String app_ver    = null; // 어플리케이션 버전
    private String os_type    = null; // 핸드폰 OS 종류
    private String auth_no    = null; // 인증번호

    // RES PARAMETERS
    private String result     = null; // 결과 코드

    private Join mResult;

    public void BBBService(Context con) {
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_JOIN; }



    // REQUEST FUNCTION
    public void setData(String tel, String device, String lang, String app, String os, String auth)
    {

        this.telnum = tel;
        this.device_id = device;
        this.lang_type = lang;
        this.app_ver = app;
        this.os_type = os;
        this.auth_no = auth;

    }

    public String makeRequest() {
        StringBuilder postBody = new StringBuilder();

        // The six pairs go in a fixed order; telnum alone passes true and the rest pass false.
        UrlUtil.getURLQuery(true, postBody, "telnum", telnum);
        UrlUtil.getURLQuery(false, postBody, "device_id", device_id);
        UrlUtil.getURLQuery(false, postBody, "lang_type", lang_type);
        UrlUtil.getURLQuery(false, postBody, "app_ver", app_ver);
        UrlUtil.getURLQuery(false, postBody, "os_type", os_type);
        UrlUtil.getURLQuery(false, postBody, "auth_no", auth_no);

        return postBody.toString();
    }



    // RESPONSE FUNCTION
    public Object makeResponse(String response) {
        mResult = new Join();

        try {
            JSONObject jsonObj = new JSONObject(response);
            // The code is stored before the success check, so getResult reports the server's code
            // even on failure; if the reply doesn't parse, the field keeps its previous value,
            // which is null on a fresh instance.
            result = jsonObj.getString("result");
            // A non-success code returns early, so telnum and app_ver stay unset in the Join.
            if (!result.equals(MESSAGE.RET_SUCCESS)) {
                mResult.setResult(jsonObj.getString("result"));
                Log.e(TAG, "??? return     [" + mResult.getResult() + "]");
                return this;
            }
            mResult.setResult(jsonObj.getString("result"));
            mResult.setTelnum(jsonObj.getString("telnum"));
            // The app_ver read here comes from the reply, so it can differ from the version that
            // was sent.
            mResult.setApp_ver(jsonObj.getString("app_ver"));
            Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
            Log.e(TAG, ">>> app_ver [" + mResult.getApp_ver() + "]");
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

        // Each call creates a new ResJoin around the same mResult, so repeated calls share one
        // Join.
        ResJoin join = new ResJoin();
        join.setIsUploaded(mResult);

        return join;
    }

}

/*
 * Uploads the caller's current position: it posts the phone number, latitude, longitude and four
 * address levels, and parses the JSON reply into a GPSInfo domain object. It mirrors the
 * conference-call request without the node number. setData fills the request fields, makeRequest
 * serialises them, makeResponse builds a new GPSInfo in mResult, and getRetObject wraps that
 * object, so the last two must run in that order.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.GPSInfo;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResGPSInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqGPSInfo implements BBBService
{

    private static final String TAG = "ReqGPSInfo";

    // REQ PARAMETERS
    private Context mContext;
    private String ani = null;          // 발신자 전화번호
    private String latitude = null;     // 위도좌표
    private String longitude = null;    // 경도좌표
    private String addr1 = null;        // 현재 주소 정보
    private String addr2 = null;
    private String addr3 = null;
    private String addr4 = null;

    // RES PARAMETERS
    private String result = null; // 결과 코드

    private GPSInfo mResult;


    public void BBBService(Context con) {
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_GPSINFO; }



    // REQUEST FUNCTION
    public void setData(String ani, String lati, String longi, String add1, String add2, String add3, String add4)
    {

        this.ani = ani;

        this.latitude = lati;
        this.longitude = longi;
        this.addr1 = add1;
        this.addr2 = add2;
        this.addr3 = add3;
        this.addr4 = add4;

    }

    public String makeRequest() {
        StringBuilder postBody = new StringBuilder();

        // ani is the only pair sent with true; every coordinate and address pair after it passes
        // false.
        UrlUtil.getURLQuery(true, postBody, "ani", ani);

        UrlUtil.getURLQuery(false, postBody, "latitude", latitude);
        UrlUtil.getURLQuery(false, postBody, "longitude", longitude);
        // Address parts are sent under la_class to ld_class, so the posted keys differ from the
        // addr field names.
        UrlUtil.getURLQuery(false, postBody, "la_class", addr1);
        UrlUtil.getURLQuery(false, postBody, "lb_class", addr2);
        UrlUtil.getURLQuery(false, postBody, "lc_class", addr3);
        UrlUtil.getURLQuery(false, postBody, "ld_class", addr4);

        return postBody.toString();
    }


    // RESPONSE FUNCTION
    public Object makeResponse(String response) {

        mResult = new GPSInfo();

        try {
            JSONObject jsonObj = new JSONObject(response);

            // This is logged only once the reply has parsed as JSON, so a malformed reply never
            // appears here.
            Log.e(TAG, ">>> strRes [" + response + "]");

            result = jsonObj.getString("result");
            // A failure code returns early with just the code, and ani stays unset.
            if (!result.equals(MESSAGE.RET_SUCCESS)) {
                mResult.setResult(jsonObj.getString("result"));

                Log.e(TAG, "??? return 1    [" + mResult.getResult() + "]");
                return this;
            }

            mResult.setResult(jsonObj.getString("result"));
            mResult.setAni(jsonObj.getString("ani"));

            Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            Log.e(TAG, ">>> ani     [" + mResult.getAni() + "]");

        } catch (JSONException e) {
            Log.e(TAG, "??? JSONException ERROR[" + e + "]");
            // A missing result or ani key also lands here, because getString throws JSONException
            // for absent keys.
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        } catch (Exception e) {
            Log.e(TAG, "??? Exception ERROR[" + e + "]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }

        return this;
    }

    // RETURN FUNCTION
    public Object getRetObject() {

        ResGPSInfo gpsInfo = new ResGPSInfo();
        gpsInfo.setIsUploaded(mResult);

        return gpsInfo;
    }

}

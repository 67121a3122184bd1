/*
 * Reports the start of a conference call: it posts the starting caller's number, a node number,
 * the current coordinates and four address levels, then parses the JSON reply into a
 * ConferenceCall domain object. The usual order applies, setData, makeRequest, makeResponse,
 * getRetObject, because getRetObject wraps the object that makeResponse stored in mResult. On
 * success only the result code and ani are read back.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.ConferenceCall;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResConferenceCall;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqConferenceCall implements BBBService
{

    private static final String TAG           = "ReqConferenceCall";

    // REQ PARAMETERS
    private Context mContext;
    private String ani = null;          // 회의 콜 시작 발신자 전화번호
    private String dn = null;           // 자신을 포함한 노드 전화번호
    private String latitude = null;     // 위도좌표
    private String longitude = null;    // 경도좌표
    private String addr1 = null;        // 현재 주소 정보
    private String addr2 = null;
    private String addr3 = null;
    private String addr4 = null;

    // RES PARAMETERS
    private String result     = null; // 결과 코드

    private ConferenceCall mResult;

    public void BBBService(Context con) {
        mContext = con;
    }

    public String getResult() {
        return result;
    }

    public int getServiceId() { return MESSAGE.REQ_CONFERENCECALL; }



    // REQUEST FUNCTION
    public void setData(String ani, String dn, String lati, String longi, String add1, String add2, String add3, String add4)
    {

        this.ani = ani;
        this.dn = dn;
        this.latitude = lati;
        this.longitude = longi;
        this.addr1 = add1;
        this.addr2 = add2;
        this.addr3 = add3;
        this.addr4 = add4;

    }

    public String makeRequest() {
        StringBuilder postBody = new StringBuilder();

        UrlUtil.getURLQuery(true, postBody, "ani", ani);
        UrlUtil.getURLQuery(false, postBody, "dn", dn);
        UrlUtil.getURLQuery(false, postBody, "latitude", latitude);
        UrlUtil.getURLQuery(false, postBody, "longitude", longitude);
        // The four address fields go out under la_class, lb_class, lc_class and ld_class, in that
        // order, rather than under their field names.
        UrlUtil.getURLQuery(false, postBody, "la_class", addr1);
        UrlUtil.getURLQuery(false, postBody, "lb_class", addr2);
        UrlUtil.getURLQuery(false, postBody, "lc_class", addr3);
        UrlUtil.getURLQuery(false, postBody, "ld_class", addr4);

        return postBody.toString();
    }



    // RESPONSE FUNCTION
    public Object makeResponse(String response) {

        mResult = new ConferenceCall();

        try {
            JSONObject jsonObj = new JSONObject(response);

            // The raw reply is logged only after it parses as JSON; a reply that won't parse skips
            // this line and shows up only in the exception message.
            Log.e(TAG, ">>> strRes [" + response + "]");

            result = jsonObj.getString("result");
            // For any code other than RET_SUCCESS only the code is copied; ani is read solely on
            // success.
            if (!result.equals(MESSAGE.RET_SUCCESS)) {
                mResult.setResult(jsonObj.getString("result"));

                Log.e(TAG, "??? return 1    [" + mResult.getResult() + "]");
                return this;
            }

            mResult.setResult(jsonObj.getString("result"));
            // dn, the coordinates and the addresses are not echoed back into the domain object; a
            // success reply without ani ends in ERR_RES_EXCPT.
            mResult.setAni(jsonObj.getString("ani"));

            Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
            Log.e(TAG, ">>> ani     [" + mResult.getAni() + "]");

        } catch (JSONException e) {
            Log.e(TAG, "??? JSONException ERROR[" + e + "]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        } catch (Exception e) {
            Log.e(TAG, "??? Exception ERROR[" + e + "]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }

        return this;
    }

    // RETURN FUNCTION
    public Object getRetObject() {

        // Before makeResponse has run, mResult is null and the wrapper gets that null.
        ResConferenceCall confCall = new ResConferenceCall();
        confCall.setIsUploaded(mResult);

        return confCall;
    }

}

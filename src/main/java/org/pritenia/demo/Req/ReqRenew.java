/*
 * Sends the device and app details given to setData as one query string and parses the reply into
 * a Renew. Those details are the phone number, OS type and version, token, app version, model, IP
 * address and agency code. On success the reply supplies app_ver, popup_url, access_no, svr_no,
 * lang_type and corp_type along with the echoed result and telnum. BBBService stores the context
 * and builds a PreferencesLib from it. makeResponse must run before getRetObject, which wraps
 * mResult in a ResRenew.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.pritenia.demo.Domain.Renew;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Lib.InfoLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResRenew;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqRenew implements BBBService {
	
	private static final String TAG = "ReqRenew";
	
	PreferencesLib pref = null;
    private String telnum 	= null;
    private String os_type 	= null;
    private String token 	= null;
    private String app_ver 	= null;
    private String os_ver 	= null;
    private String model_type 	= null;
    private String ip_addr 	= null;
    private String result = null;
    private String agency_code = null;
    
    private Context mContext;
    private ArrayList<InfoLib> mList;
    private Renew mResult;
	
    @Override
	public void BBBService(Context context) { 
		this.mContext = context;
		pref = new PreferencesLib(mContext);
	}

	@Override
	public String getResult() {
		return result;
	}

    @Override
    public String makeRequest() {
        StringBuilder sb = new StringBuilder();
    		
        // Fields are appended in a fixed order, and only telnum gets true as the first argument.
        // Any field that setData left null is still passed through to getURLQuery.
        UrlUtil.getURLQuery(true, sb, "telnum", telnum);
        UrlUtil.getURLQuery(false, sb, "os_type", os_type);
        UrlUtil.getURLQuery(false, sb, "token", token);
        UrlUtil.getURLQuery(false, sb, "app_ver", app_ver);
        UrlUtil.getURLQuery(false, sb, "os_ver", os_ver);
        UrlUtil.getURLQuery(false, sb, "model_type", model_type);
        UrlUtil.getURLQuery(false, sb, "ip_addr", ip_addr);
        UrlUtil.getURLQuery(false, sb, "agency_code", agency_code);
        
    	return sb.toString();
    }
	
	/**
	 * Overwrites all eight request fields at once; a null argument replaces any earlier value.
	 */
	public void setData(String telnum,
                        String os_type,
                        String token,
                        String app_ver,
                        String os_ver,
                        String model_type,
                        String ip_addr,
                        String agency_code) {
		this.telnum = telnum;
		this.os_type = os_type;
		this.token = token;
		this.app_ver = app_ver;
		this.os_ver = os_ver;
		this.model_type = model_type;
		this.ip_addr = ip_addr;
		this.agency_code = agency_code;
	}
    
	@Override
	public Object makeResponse(String readString) {
		
		mResult = new Renew();
		
        try {
            JSONObject res 				= new JSONObject(readString);
         
            // This code decides the branch: any value other than RET_SUCCESS stores only the code
            // and returns, leaving the other Renew fields unset.
            result 					= res.getString("result");
            
            if( !result.equals(MESSAGE.RET_SUCCESS)){
            	mResult.setResult( res.getString("result"));
            	Log.e(TAG, "??? return     ["+ mResult.getResult() +"]");
                return this;
            } else {
            	// All eight keys must be present. The first missing one throws JSONException, so
            	// the setters already applied stay set on mResult, and the handler then overwrites
            	// its result with ERR_RES_EXCPT.
            	mResult.setResult( res.getString("result"));
            	mResult.setTelnum( res.getString("telnum"));
            	mResult.setApp_ver( res.getString("app_ver"));
            	mResult.setPopup_url( res.getString("popup_url"));
            	mResult.setAccess_no( res.getString("access_no"));
            	mResult.setSvr_no( res.getString("svr_no"));
            	mResult.setLang_type( res.getString("lang_type"));
                mResult.setCorp_type( res.getString("corp_type"));
            	
            	Log.e(TAG, ">>> result     ["+ mResult.getResult() +"]");
            	Log.e(TAG, ">>> telnum     ["+ mResult.getTelnum() +"]");
            	Log.e(TAG, ">>> lib_ver ["+ mResult.getApp_ver() +"]");
            	Log.e(TAG, ">>> popup_url ["+ mResult.getPopup_url() +"]");
            	Log.e(TAG, ">>> access_no ["+ mResult.getAccess_no() +"]");
            	Log.e(TAG, ">>> svr_no ["+ mResult.getSvr_no() +"]");
            	Log.e(TAG, ">>> lang_type ["+ mResult.getLang_type() +"]");
            	Log.e(TAG, ">>> corp_type ["+ mResult.getCorp_type() +"]");
            }
            
        }catch(JSONException jsone){
        	// The result field keeps whatever getString returned, so after a failure here
        	// getResult can still report RET_SUCCESS while mResult carries the error code.
        	Log.e(TAG, "??? JSONException ERROR["+jsone+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }catch (Exception e) {
        	Log.e(TAG, "??? Exception ERROR["+e+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        
        // Returns this request itself; getRetObject exposes the parsed Renew.
        return this;
        
	}

	@Override
	public Object getRetObject() {
		ResRenew resobj = new ResRenew();
		resobj.setIsUploaded( mResult );
		return resobj;
	}
	
	@Override
	public int getServiceId() {
		return MESSAGE.REQ_RENEW;
	}

}

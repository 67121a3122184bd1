/*
 * Sends a phone number and a push_flag value as a query and turns the JSON reply into a PushFlag,
 * which getRetObject wraps in a ResPushFlag. setData must come before makeRequest, and
 * makeResponse before getRetObject, because mResult is only created in makeResponse. Only result
 * and telnum are read back from a successful reply; push_flag itself is not.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.PushFlag;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResPushFlag;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqPushFlag implements BBBService {
	
	private static final String TAG = "ReqPushFlag";
	
	private String telnum 	= null;
    private String result = null;
    private String push_flag 	= null;
    
    private Context mContext;
    private PushFlag mResult;
	
    @Override
	public void BBBService(Context context) { 
		this.mContext = context;
		
	}

	@Override
	public String getResult() {
		return result;
	}

    @Override
    public String makeRequest() {
        StringBuilder sb = new StringBuilder();
    		
        UrlUtil.getURLQuery(true, sb, "telnum", telnum);
        UrlUtil.getURLQuery(false, sb, "push_flag", push_flag);
        
    	return sb.toString();
    }
	
	public void setData(String telnum, String push_flag) {
		this.telnum = telnum;
		this.push_flag = push_flag;
	}

	@Override
	public Object makeResponse(String readString) {
		
		mResult = new PushFlag();
		
        try {
            JSONObject res 				= new JSONObject(readString);
         
            result 					= res.getString("result");
            
            // Any result other than RET_SUCCESS ends parsing early and stores just the code, so
            // telnum is left unset.
            if( !result.equals(MESSAGE.RET_SUCCESS)){
            	mResult.setResult( res.getString("result"));
            	Log.e(TAG, "??? return     ["+ mResult.getResult() +"]");
                return this;
            } else {
            	mResult.setResult( res.getString("result"));
            	// If telnum is missing, getString throws JSONException, so mResult ends with
            	// ERR_RES_EXCPT while the result field still holds RET_SUCCESS.
            	mResult.setTelnum( res.getString("telnum"));
            	
            	Log.e(TAG, ">>> result     ["+ mResult.getResult() +"]");
            	Log.e(TAG, ">>> telnum     ["+ mResult.getTelnum() +"]");
            }
            
        }catch(JSONException jsone){
        	Log.e(TAG, "??? JSONException ERROR["+jsone+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }catch (Exception e) {
        	Log.e(TAG, "??? Exception ERROR["+e+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        
        // Returns this; callers fetch the parsed PushFlag through getRetObject.
        return this;
        
	}

	@Override
	public Object getRetObject() {
		ResPushFlag resobj = new ResPushFlag();
		resobj.setIsUploaded( mResult );
		return resobj;
	}
	
	@Override
	public int getServiceId() {
		return MESSAGE.REQ_PUSH_FLAG;
	}

}

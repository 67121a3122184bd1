/*
 * Builds the query for a push check request from a phone number and an fcm_seq value, then parses
 * the server's JSON reply into a PushChk that getRetObject wraps in a ResPushChk. Callers set the
 * data with setData before makeRequest. They must call makeResponse before getRetObject, since
 * mResult stays null until then. The raw result code from the reply is kept separately in the
 * result field for getResult.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.PushChk;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Res.ResPushChk;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqPushChk implements BBBService {
	
	private static final String TAG = "ReqPushChk";
	
    private String telnum = null;
    /**
     * Raw result string from the last reply; it stays null until makeResponse parses a reply that
     * has a result key.
     */
    private String result = null;
    private String fcm_seq = null;
    
    private Context mContext;
    private PushChk mResult;
	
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
    		
        // Only the first parameter is passed true; later ones are passed false.
        UrlUtil.getURLQuery(true, sb, "telnum", telnum);
        UrlUtil.getURLQuery(false, sb, "fcm_seq", fcm_seq);
        
    	return sb.toString();
    }
	
	public void setData(String telnum, String fcm_seq) {
		this.telnum = telnum;
		this.fcm_seq = fcm_seq;
	}

	@Override
	public Object makeResponse(String readString) {
		
		mResult = new PushChk();
		
        try {
            JSONObject res 				= new JSONObject(readString);
         
            // If the result key is absent, getString throws, so result keeps its earlier value
            // while mResult gets ERR_RES_EXCPT.
            result 					= res.getString("result");
            
            if( !result.equals(MESSAGE.RET_SUCCESS)){
            	mResult.setResult( res.getString("result"));
            	Log.e(TAG, "??? return     ["+ mResult.getResult() +"]");
                return this;
            } else {
            	mResult.setResult( res.getString("result"));
            	mResult.setTelnum( res.getString("telnum"));
            	// On success all three keys must be present; a missing telnum or fcm_seq throws
            	// and turns mResult's result into ERR_RES_EXCPT.
            	mResult.setFcm_seq( res.getString("fcm_seq"));
            	
            	Log.e(TAG, ">>> result     ["+ mResult.getResult() +"]");
            	Log.e(TAG, ">>> telnum     ["+ mResult.getTelnum() +"]");
            	Log.e(TAG, ">>> fcm_seq     ["+ mResult.getFcm_seq() +"]");
            }
            
        }catch(JSONException jsone){
        	Log.e(TAG, "??? JSONException ERROR["+jsone+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }catch (Exception e) {
        	Log.e(TAG, "??? Exception ERROR["+e+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        
        // Returns this request rather than mResult; the parsed data is reached through
        // getRetObject.
        return this;
        
	}

	@Override
	public Object getRetObject() {
		ResPushChk resobj = new ResPushChk();
		resobj.setIsUploaded( mResult );
		return resobj;
	}
	
	@Override
	public int getServiceId() {
		return MESSAGE.REQ_PUSH_CHK;
	}

}

/*
 * Requests server addresses for a phone number and parses the reply into a SvrNo. That object
 * holds three IP and port pairs, s, t and w, all kept as strings. The query carries telnum alone,
 * which is set through setData. makeResponse builds a fresh SvrNo on each call, and getRetObject
 * wraps the latest one in a ResSvrNo, so it must follow makeResponse.
 */
package org.pritenia.demo.Req;

import android.content.Context;
import android.util.Log;

import org.pritenia.demo.Domain.SvrNo;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBService;
import org.pritenia.demo.Http.UrlUtil;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResSvrNo;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqSvrNo implements BBBService {
	
	private static final String TAG = "ReqRenew";
	
	PreferencesLib pref = null;
    private String result = null;
    private String telnum = null;
    
    private String s_ip = null;
    private String s_port= null;
    private String t_ip = null;
    private String t_port = null;
    private String w_ip = null;
    private String w_port = null;
    
    private Context mContext;
    private SvrNo mResult;
	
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
    		
        // telnum is the only parameter, so it is passed true. If setData was never called, telnum
        // is still null here.
        UrlUtil.getURLQuery(true, sb, "telnum", telnum);
        
    	return sb.toString();
    }
	
	public void setData(String telnum) {
		this.telnum = telnum;
	}
    
	@Override
	public Object makeResponse(String readString) {
		
		mResult = new SvrNo();
		
        try {
            JSONObject res 				= new JSONObject(readString);
         
            // A reply that is not valid JSON or lacks the result key throws before result is
            // assigned, leaving result at its earlier value, which is null on a first call.
            result 					= res.getString("result");
            
            if( !result.equals(MESSAGE.RET_SUCCESS)){
            	mResult.setResult( res.getString("result"));
            	Log.e(TAG, "??? return     ["+ mResult.getResult() +"]");
                return this;
            } else {
            	mResult.setResult( res.getString("result"));
            	mResult.setTelnum( res.getString("telnum"));
            	// Each of these six keys is required. A missing one throws JSONException, which
            	// sets mResult's result to ERR_RES_EXCPT while the pairs already read remain set.
            	mResult.setS_ip( res.getString("s_ip"));
            	mResult.setS_port( res.getString("s_port"));
            	mResult.setT_ip( res.getString("t_ip"));
            	mResult.setT_port( res.getString("t_port"));
            	mResult.setW_ip( res.getString("w_ip"));
            	mResult.setW_port( res.getString("w_port"));
            	
            	Log.e(TAG, ">>> result     ["+ mResult.getResult() +"]");
            	Log.e(TAG, ">>> telnum     ["+ mResult.getTelnum() +"]");
            	Log.e(TAG, ">>> s_ip     ["+ mResult.getS_ip() +"]");
            	Log.e(TAG, ">>> s_port     ["+ mResult.getS_port() +"]");
            	Log.e(TAG, ">>> t_ip     ["+ mResult.getT_ip() +"]");
            	Log.e(TAG, ">>> t_port     ["+ mResult.getT_port() +"]");
            	Log.e(TAG, ">>> w_ip     ["+ mResult.getW_ip() +"]");
            	Log.e(TAG, ">>> w_port     ["+ mResult.getW_port() +"]");
            }
            
        }catch(JSONException jsone){
        	Log.e(TAG, "??? JSONException ERROR["+jsone+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }catch (Exception e) {
        	Log.e(TAG, "??? Exception ERROR["+e+"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        
        // Returns this; the SvrNo is obtained through getRetObject.
        return this;
        
	}

	@Override
	public Object getRetObject() {
		ResSvrNo resobj = new ResSvrNo();
		resobj.setIsUploaded( mResult );
		return resobj;
	}
	
	@Override
	public int getServiceId() {
		return MESSAGE.REQ_SVR_NO;
	}

}

package org.pritenia.demo.Http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.InfoLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Req.ReqAccessNo;
import org.pritenia.demo.Req.ReqAuthChk;
import org.pritenia.demo.Req.ReqCallStart;
import org.pritenia.demo.Req.ReqCallStop;
import org.pritenia.demo.Req.ReqConferenceCall;
import org.pritenia.demo.Req.ReqGPSInfo;
import org.pritenia.demo.Req.ReqJoin;
import org.pritenia.demo.Req.ReqLangMod;
import org.pritenia.demo.Req.ReqPushChk;
import org.pritenia.demo.Req.ReqPushFlag;
import org.pritenia.demo.Req.ReqRenew;
import org.pritenia.demo.Req.ReqSvrNo;

/**
 * Runs one tracked request at a time on a ManagerThread. Results come back through mClientHandler,
 * so listener callbacks run on the Looper thread that built this client.
 */
public class BBBClient implements Handler.Callback{
	private static final String TAG = "BBBClient";
	
	private Context mContext = null;
	private Handler mClientHandler = null;
	private ManagerThread mThread = null;
	private PreferencesLib pref = null;
	private BBBChkLib chkLib = null;
	private BBBLib bbbLib = null;
	
	private BBBClientListener mClientListener = null;
	
	/**
	 * Must be constructed on a thread with a Looper, because new Handler(this) binds to the
	 * current thread's Looper.
	 */
	public BBBClient(Context caller,BBBClientListener clientListener){
		this.mContext = caller;
		this.mClientListener = clientListener;
		pref = new PreferencesLib(caller);
		chkLib = new BBBChkLib();
        bbbLib = new BBBLib(caller);
		if(mClientHandler == null){
			mClientHandler = new Handler(this);
		}
	}
	
	
	private boolean getIsWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                    (networkInfo.getState() == NetworkInfo.State.CONNECTED
                    || networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                return true;
            }
        }
        return false;
    }


    public boolean reqAuth(){
        ReqAuthChk service = (ReqAuthChk) makeService(1000);
        service.setData(pref.getTelnum());
        // mThread doubles as a busy flag. While a tracked request is pending, the call is refused
        // and the listener gets resultType = request id + 1000 (here 2000) with errorCode -3.
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1000, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2000, -3);
            return false;
        }
    }

    public boolean reqJoin(){
        ReqJoin service = (ReqJoin) makeService(1001);
        // The selected language is turned into text by appending "". Every field is read from
        // preferences at call time, so they must be stored before this call.
        service.setData(pref.getTelnum(), pref.getDeviceId(), pref.getSelectLangPre()+"", pref.getAppVer(), "A", pref.getAuthNo());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1001, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2001, -3);
            return false;
        }
    }

    public boolean reqRenew(){
        ReqRenew service = (ReqRenew) makeService(1002);
        InfoLib mInfoLib;
        mInfoLib = new InfoLib(mContext);
        service.setData(pref.getTelnum(), "A", pref.getToken(), pref.getAppVer(), pref.getOsVer(), pref.getModelType(), pref.getIpAddr()+"", pref.getTelCompany());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1002, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2002, -3);
            return false;
        }
    }

    public boolean reqAccessNo(){
        ReqAccessNo service = (ReqAccessNo) makeService(1003);
        service.setData(pref.getTelnum());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1003, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2003, -3);
            return false;
        }
    }

    public boolean reqCallStart(){
        ReqCallStart service = (ReqCallStart) makeService(1004);
        // The exchange language goes through bbbLib.nCode before it is sent.
        service.setData(pref.getTelnum(), bbbLib.nCode(pref.getExchangeLangPre()));
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1004, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2004, -3);
            return false;
        }
    }

    public boolean reqCallStop(){
        ReqCallStop service = (ReqCallStop) makeService(1005);
        service.setData(pref.getTelnum(), pref.getUserId(), bbbLib.nCode(pref.getExchangeLangPre()));
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1005, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2005, -3);
            return false;
        }
    }

    public boolean reqPushFlag(){
        ReqPushFlag service = (ReqPushFlag) makeService(1006);
        service.setData(pref.getTelnum(), pref.getPushFlag());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1006, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2006, -3);
            return false;
        }
    }

    /**
     * tokenPush comes from the caller rather than from preferences.
     */
    public boolean reqPushChk(String tokenPush){
        ReqPushChk service = (ReqPushChk) makeService(1007);
        service.setData(pref.getTelnum(), tokenPush);
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1007, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2007, -3);
            return false;
        }
    }

    public boolean reqLangMod(){
        ReqLangMod service = (ReqLangMod) makeService(1008);
        service.setData(pref.getTelnum(), pref.getSelectLangPre()+"");
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1008, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2008, -3);
            return false;
        }
    }

    public boolean reqSvrNo(){
        ReqSvrNo service = (ReqSvrNo) makeService(1009);
        service.setData(pref.getTelnum());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, 1009, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(2009, -3);
            return false;
        }
    }


    public boolean reqGPSInfo(){
        ReqGPSInfo service = (ReqGPSInfo) makeService(1010);
        service.setData(pref.getTelnum(), pref.getLatitude(), pref.getLongitude(), pref.getAddr1(), pref.getAddr2(), pref.getAddr3(), pref.getAddr4());

        // Not tracked in mThread, so this runs even while another request is pending and never
        // causes a later call to be refused.
        new ManagerThread(mContext, mClientHandler, 1010, service).start();
        return true;
    }

    public boolean reqConferenceCall(String addrCd){
        ReqConferenceCall service = (ReqConferenceCall) makeService(1011);
        service.setData(pref.getTelnum(), addrCd, pref.getLatitude(), pref.getLongitude(), pref.getAddr1(), pref.getAddr2(), pref.getAddr3(), pref.getAddr4());
        // Like reqGPSInfo, this bypasses the busy flag and always returns true.
        new ManagerThread(mContext, mClientHandler, 1011, service).start();
        return true;
    }


    /**
     * Ids here must match the URL table in HttpClientManager.getServiceUrl. An unlisted id only
     * logs and returns null, and the caller's setData would then throw NullPointerException.
     */
    private BBBService makeService(int service_type){
        BBBService service = null;
        switch (service_type) {
            case 1000:
                service = new ReqAuthChk();
                break;

            case 1001:
                service = new ReqJoin();
                break;

            case 1002:
                service = new ReqRenew();
                break;

            case 1003:
                service = new ReqAccessNo();
                break;

            case 1004:
                service = new ReqCallStart();
                break;

            case 1005:
                service = new ReqCallStop();
                break;

            case 1006:
                service = new ReqPushFlag();
                break;

            case 1007:
                service = new ReqPushChk();
                break;

            case 1008:
                service = new ReqLangMod();
                break;

            case 1009:
                service = new ReqSvrNo();
                break;

            case 1010:
                service = new ReqGPSInfo();
                break;

            case 1011:
                service = new ReqConferenceCall();
                break;
            default:
                Log.e(TAG, "??? NOT DEFINE SERVICE!! serviceId["+service_type+"]");

        }
        return service;
    }
    
	
	@Override
	public boolean handleMessage(Message msg) {
		// Replies to reqGPSInfo (2010) and reqConferenceCall (2011), which never set the busy flag,
		// leave it; any other reply clears it.
		if(msg.what != 2010 && msg.what != 2011){
			mThread = null;
		}
		if(mClientListener != null){
			// A null obj means no service object came back. msg.what is passed on as resultType
			// with errorCode -1. cmd is always null in responses sent from here.
			if(msg.obj != null){
				BBBService service = (BBBService) msg.obj;
                mClientListener.BBBResponse(service.getServiceId(), null, msg.what, service.getRetObject());
			}else{
				mClientListener.BBBNetworkError(msg.what, -1);
			}
		}
		// Returning false lets the Handler's own handleMessage run, and the plain Handler built in
		// the constructor does nothing there.
		return false;
	}
}

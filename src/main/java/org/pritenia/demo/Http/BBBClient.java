/*
 * Turns app actions into background server requests and hands the results to a BBBClientListener.
 * Each public req method gets a fresh request object from makeService, fills it from
 * PreferencesLib values and starts a ManagerThread that carries the request code, the object and
 * mClientHandler. handleMessage takes the Messages posted to mClientHandler on the thread that
 * built this client and forwards them to the listener. mThread serves as a busy flag: while one
 * guarded request is out, other guarded calls are refused with ERR_DUP_CODE. reqGPSInfo and
 * reqConferenceCall run without that flag.
 */
package org.pritenia.demo.Http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.pritenia.demo.General.MESSAGE;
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

public class BBBClient implements Handler.Callback{
	private static final String TAG = "BBBClient";
	
	private Context mContext = null;
	/**
	 * Created with this object as its callback on the constructing thread's Looper, so
	 * handleMessage runs on that thread; building it on a thread without a Looper throws.
	 */
	private Handler mClientHandler = null;
	/**
	 * Non-null while a guarded request is outstanding. Only handleMessage sets it back to null, so
	 * if no reply Message arrives, every later guarded request keeps being refused.
	 */
	private ManagerThread mThread = null;
	private PreferencesLib pref = null;
	private BBBChkLib chkLib = null;
	/**
	 * Used only to map the saved exchange language to the code sent by reqCallStart and
	 * reqCallStop.
	 */
	private BBBLib bbbLib = null;
	
	/**
	 * handleMessage checks it for null, but the refusal path of each guarded req method calls it
	 * directly, so it must be set whenever a refusal can happen.
	 */
	private BBBClientListener mClientListener = null;
	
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
	
	
	/**
	 * True only when the active network is Wi-Fi, available, and connected or connecting; a
	 * missing ConnectivityManager or no active network gives false.
	 */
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


    /**
     * Sends the saved phone number. The request object is built before the busy check, so a
     * refused call still builds one; true means the thread started, not that the server agreed.
     */
    public boolean reqAuth(){
        ReqAuthChk service = (ReqAuthChk) makeService(MESSAGE.REQ_AUTH_CHECK);
        service.setData(pref.getTelnum());
        // mThread is read and written without locking, both here and in handleMessage; making
        // these calls on the handler's thread keeps the check and the set consistent.
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_AUTH_CHECK, service);
            mThread.start();
            return true;
        } else {
            // The refusal carries the matching RES_ code so the listener can tell which call was
            // turned away; no request is sent.
            mClientListener.BBBNetworkError(MESSAGE.RES_AUTH_CHECK, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqJoin(){
        ReqJoin service = (ReqJoin) makeService(MESSAGE.REQ_JOIN);
        // Appending an empty string turns the selected language value into text, so a number 2
        // becomes "2".
        service.setData(pref.getTelnum(), pref.getDeviceId(), pref.getSelectLangPre()+"", pref.getAppVer(), MESSAGE.OS_TYPE_ANDROID, pref.getAuthNo());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_JOIN, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_JOIN, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqRenew(){
        ReqRenew service = (ReqRenew) makeService(MESSAGE.REQ_RENEW);
        InfoLib mInfoLib;
        mInfoLib = new InfoLib(mContext);
        // The IP address is likewise turned into text by appending an empty string.
        service.setData(pref.getTelnum(), MESSAGE.OS_TYPE_ANDROID, pref.getToken(), pref.getAppVer(), pref.getOsVer(), pref.getModelType(), pref.getIpAddr()+"", pref.getTelCompany());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RENEW, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_RENEW, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqAccessNo(){
        ReqAccessNo service = (ReqAccessNo) makeService(MESSAGE.REQ_ACCESSNO);
        service.setData(pref.getTelnum());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_ACCESSNO, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_ACCESSNO, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqCallStart(){
        ReqCallStart service = (ReqCallStart) makeService(MESSAGE.REQ_CALLSTART);
        // The exchange language is sent as the code bbbLib.nCode maps it to, not as saved.
        service.setData(pref.getTelnum(), bbbLib.nCode(pref.getExchangeLangPre()));
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_CALLSTART, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_CALLSTART, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqCallStop(){
        ReqCallStop service = (ReqCallStop) makeService(MESSAGE.REQ_CALLSTOP);
        // Unlike call start, the stop request also carries the saved user id.
        service.setData(pref.getTelnum(), pref.getUserId(), bbbLib.nCode(pref.getExchangeLangPre()));
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_CALLSTOP, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_CALLSTOP, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqPushFlag(){
        ReqPushFlag service = (ReqPushFlag) makeService(MESSAGE.REQ_PUSH_FLAG);
        service.setData(pref.getTelnum(), pref.getPushFlag());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_PUSH_FLAG, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_PUSH_FLAG, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    /**
     * The push token comes from the caller rather than from preferences.
     */
    public boolean reqPushChk(String tokenPush){
        ReqPushChk service = (ReqPushChk) makeService(MESSAGE.REQ_PUSH_CHK);
        service.setData(pref.getTelnum(), tokenPush);
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_PUSH_CHK, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_PUSH_CHK, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqLangMod(){
        ReqLangMod service = (ReqLangMod) makeService(MESSAGE.REQ_LANG_MOD);
        service.setData(pref.getTelnum(), pref.getSelectLangPre()+"");
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_LANG_MOD, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_LANG_MOD, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }

    public boolean reqSvrNo(){
        ReqSvrNo service = (ReqSvrNo) makeService(MESSAGE.REQ_SVR_NO);
        service.setData(pref.getTelnum());
        if (mThread == null) {
            mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_SVR_NO, service);
            mThread.start();
            return true;
        } else {
            mClientListener.BBBNetworkError(MESSAGE.RES_SVR_NO, MESSAGE.ERR_DUP_CODE);
            return false;
        }
    }


    /**
     * Not guarded: a thread starts on every call, even alongside a guarded request, and the result
     * is always true. mThread is untouched, which is why handleMessage must not clear it on this
     * reply.
     */
    public boolean reqGPSInfo(){
        ReqGPSInfo service = (ReqGPSInfo) makeService(MESSAGE.REQ_GPSINFO);
        service.setData(pref.getTelnum(), pref.getLatitude(), pref.getLongitude(), pref.getAddr1(), pref.getAddr2(), pref.getAddr3(), pref.getAddr4());

        new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_GPSINFO, service).start();
        return true;
    }

    /**
     * Works like reqGPSInfo, adding the caller's addrCd ahead of the saved position and address
     * fields.
     */
    public boolean reqConferenceCall(String addrCd){
        ReqConferenceCall service = (ReqConferenceCall) makeService(MESSAGE.REQ_CONFERENCECALL);
        service.setData(pref.getTelnum(), addrCd, pref.getLatitude(), pref.getLongitude(), pref.getAddr1(), pref.getAddr2(), pref.getAddr3(), pref.getAddr4());
        new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_CONFERENCECALL, service).start();
        return true;
    }


    /**
     * Maps a request code to a new, empty request object. An unknown code is logged and gives
     * null, which the req methods would dereference at setData. A new request type needs a case
     * here and one in HttpClientManager.getServiceUrl.
     */
    private BBBService makeService(int service_type){
        BBBService service = null;
        switch (service_type) {
            case MESSAGE.REQ_AUTH_CHECK:
                service = new ReqAuthChk();
                break;

            case MESSAGE.REQ_JOIN:
                service = new ReqJoin();
                break;

            case MESSAGE.REQ_RENEW:
                service = new ReqRenew();
                break;

            case MESSAGE.REQ_ACCESSNO:
                service = new ReqAccessNo();
                break;

            case MESSAGE.REQ_CALLSTART:
                service = new ReqCallStart();
                break;

            case MESSAGE.REQ_CALLSTOP:
                service = new ReqCallStop();
                break;

            case MESSAGE.REQ_PUSH_FLAG:
                service = new ReqPushFlag();
                break;

            case MESSAGE.REQ_PUSH_CHK:
                service = new ReqPushChk();
                break;

            case MESSAGE.REQ_LANG_MOD:
                service = new ReqLangMod();
                break;

            case MESSAGE.REQ_SVR_NO:
                service = new ReqSvrNo();
                break;

            case MESSAGE.REQ_GPSINFO:
                service = new ReqGPSInfo();
                break;

            case MESSAGE.REQ_CONFERENCECALL:
                service = new ReqConferenceCall();
                break;
            default:
                Log.e(TAG, "??? NOT DEFINE SERVICE!! serviceId["+service_type+"]");

        }
        return service;
    }
    
	
	/**
	 * Runs on mClientHandler's thread for each posted Message; msg.what is passed on as the result
	 * type, and on success msg.obj must be the finished BBBService. Returning false lets the plain
	 * Handler's own handleMessage run too, which does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Replies to reqGPSInfo (2010) and reqConferenceCall (2011), which never set the busy flag,
		// leave it; any other reply clears it.
		if(msg.what != MESSAGE.RES_GPSINFO && msg.what != MESSAGE.RES_CONFERENCECALL){
			mThread = null;
		}
		// With no listener the reply is dropped, though the busy flag has already been cleared
		// above.
		if(mClientListener != null){
			if(msg.obj != null){
				BBBService service = (BBBService) msg.obj;
                // The cmd argument is always null here; the parsed data is whatever getRetObject
                // returns.
                mClientListener.BBBResponse(service.getServiceId(), null, msg.what, service.getRetObject());
			}else{
				// A null obj is reported as ERR_EXCPT_CODE under the same result code.
				mClientListener.BBBNetworkError(msg.what, MESSAGE.ERR_EXCPT_CODE);
			}
		}
		return false;
	}
}

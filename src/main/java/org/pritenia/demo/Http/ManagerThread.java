package org.pritenia.demo.Http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Carries out one request per thread. run() calls ContentsManager.sendRequest on this thread and
 * posts the result to the given handler, so the handler's own thread receives it.
 */
public class ManagerThread extends Thread {
    private static final String TAG = "ManagerThread";
    private Context mContext = null;
    private Handler mClientHandler = null;
    private int pkt_id;
    private Object object;
    private ContentsManager mContentsManager = null;

    /**
     * pkt_id selects the request (1000–1011). object is passed to sendRequest unchanged and should
     * be whatever that request expects.
     */
    public ManagerThread(Context context, Handler handler, int pkt_id, Object object) {
        mContext = context;
        mClientHandler = handler;
        this.pkt_id = pkt_id;
        this.object = object;
    }

    @Override
    public void run() {
        mContentsManager = new ContentsManager(mContext, mClientHandler);
        // Without a handler there is nowhere to deliver the result, so no request is sent at all.
        if (mClientHandler == null) {
            // 생성 오류: 결과를 받을 핸들러가 없음
            return;
        } else {
            // obtainMessage ties the message to mClientHandler, the same handler it is later sent
            // through.
            Message msg = mClientHandler.obtainMessage();

            // A matching case always replaces this value. For any pkt_id outside 1000–1011 the
            // switch does nothing and the message is never sent, so the caller gets no reply.
            msg.what = pkt_id;

            // 요청 ID(1000번대)를 처리하고 응답 ID(2000번대)로 결과 전달
            switch (pkt_id) {

                case 1000: {
                    android.util.Log.e(TAG, "REQ_AUTH_CHECK");
                    android.util.Log.e(TAG, "2");
                    // The response id is the request id plus 1000, e.g. 1000 becomes 2000.
                    // Receivers switch on these 2000-range values, so keep the pairs in step when
                    // adding a case.
                    msg.what = 2000;
                    // msg.obj holds whatever sendRequest returns, including null; the message is
                    // sent either way.
                    msg.obj = mContentsManager.sendRequest(1000, object);
                    android.util.Log.e(TAG, "9");
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_AUTH_CHECK");
                    android.util.Log.e(TAG, "10");
                    break;
                }

                case 1001: {
                    android.util.Log.e(TAG, "REQ_JOIN");
                    msg.what = 2001;
                    msg.obj = mContentsManager.sendRequest(1001, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_JOIN");
                    break;
                }

                case 1002: {
                    android.util.Log.e(TAG, "REQ_RENEW");
                    msg.what = 2002;
                    msg.obj = mContentsManager.sendRequest(1002, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_RENEW");
                    break;
                }

                case 1003: {
                    android.util.Log.e(TAG, "REQ_ACCESSNO");
                    msg.what = 2003;
                    msg.obj = mContentsManager.sendRequest(1003, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_ACCESSNO");
                    break;
                }

                case 1004: {
                    android.util.Log.e(TAG, "REQ_CALLSTART");
                    msg.what = 2004;
                    msg.obj = mContentsManager.sendRequest(1004, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_CALLSTART");
                    break;
                }

                case 1005: {
                    android.util.Log.e(TAG, "REQ_CALLSTOP");
                    msg.what = 2005;
                    msg.obj = mContentsManager.sendRequest(1005, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_CALLSTOP");
                    break;
                }

                case 1006: {
                    android.util.Log.e(TAG, "REQ_PUSH_FLAG");
                    msg.what = 2006;
                    msg.obj = mContentsManager.sendRequest(1006, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_PUSH_FLAG");
                    break;
                }

                case 1007: {
                    android.util.Log.e(TAG, "REQ_PUSH_CHK");
                    msg.what = 2007;
                    msg.obj = mContentsManager.sendRequest(1007, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_PUSH_CHK");
                    break;
                }

                case 1008: {
                    android.util.Log.e(TAG, "REQ_LANG_MOD");
                    msg.what = 2008;
                    msg.obj = mContentsManager.sendRequest(1008, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_LANG_MOD");
                    break;
                }

                case 1009: {
                    android.util.Log.e(TAG, "REQ_SVR_NO");
                    msg.what = 2009;
                    msg.obj = mContentsManager.sendRequest(1009, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_SVR_NO");
                    break;
                }

                case 1010: {
                    android.util.Log.e(TAG, "REQ_GPSINFO");
                    msg.what = 2010;
                    msg.obj = mContentsManager.sendRequest(1010, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_GPSINFO");
                    break;
                }

                case 1011: {
                    android.util.Log.e(TAG, "REQ_CONFERENCECALL");
                    msg.what = 2011;
                    msg.obj = mContentsManager.sendRequest(1011, object);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_CONFERENCECALL");
                    break;
                }

            }
        }
    }
}

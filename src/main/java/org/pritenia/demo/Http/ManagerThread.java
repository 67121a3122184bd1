/*
 * Runs one network request off the caller's thread and posts the result back through a Handler.
 * The constructor stores the context, handler, request ID and payload. Once start is called, run
 * builds a ContentsManager, picks the response ID paired with the request ID and calls sendRequest
 * synchronously. It then sends a Message carrying that response ID in what and the returned object
 * in obj. A Thread can only be started once, so each request needs a new ManagerThread.
 */
package org.pritenia.demo.Http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.pritenia.demo.General.MESSAGE;

public class ManagerThread extends Thread {
    private static final String TAG = "ManagerThread";
    private Context mContext = null;
    private Handler mClientHandler = null;
    private int pkt_id;
    /**
     * The request payload. This class never reads it; it only forwards it to sendRequest.
     */
    private Object service;
    /**
     * Created fresh inside run from the stored context and handler, so this thread shares no
     * request state with other threads.
     */
    private ContentsManager mContentsManager = null;

    /**
     * pkt_id selects the request (1000–1011). service is passed to sendRequest unchanged and should
     * be whatever that request expects.
     */
    public ManagerThread(Context context, Handler handler, int pkt_id, Object service) {
        mContext = context;
        mClientHandler = handler;
        this.pkt_id = pkt_id;
        this.service = service;
    }

    /**
     * Runs on this thread only when the caller uses start(); calling run() directly would perform
     * the blocking request on the caller's own thread.
     */
    @Override
    public void run() {
        // Built before the handler check, so a ContentsManager is constructed even when the method
        // then returns without sending anything.
        mContentsManager = new ContentsManager(mContext, mClientHandler);
        if (mClientHandler == null) {
            // 생성 오류: 결과를 받을 핸들러가 없음
            return;
        } else {
            // obtainMessage takes a pooled Message that already targets mClientHandler, so
            // sendMessage below needs no other wiring.
            Message msg = mClientHandler.obtainMessage();

            // A provisional value that every matched case overwrites with its response ID. A
            // pkt_id that matches no case falls out of the switch, the message is never sent, and
            // the caller gets no reply.
            msg.what = pkt_id;

            // 요청 ID(1000번대)를 처리하고 응답 ID(2000번대)로 결과 전달
            switch (pkt_id) {

                case MESSAGE.REQ_AUTH_CHECK: {
                    android.util.Log.e(TAG, "REQ_AUTH_CHECK");
                    android.util.Log.e(TAG, "2");
                    msg.what = MESSAGE.RES_AUTH_CHECK;
                    // sendRequest blocks this thread until it returns. Its result goes into obj as
                    // a plain Object, and the receiving handler must cast it to whatever this
                    // request yields.
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_AUTH_CHECK, service);
                    android.util.Log.e(TAG, "9");
                    // Queued only after obj is filled, because once the message is sent the
                    // handler may read it on its own thread at any moment.
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_AUTH_CHECK");
                    android.util.Log.e(TAG, "10");
                    break;
                }

                // Every case below follows the same four steps: set the paired response ID, run
                // the request, attach the result, send.
                case MESSAGE.REQ_JOIN: {
                    android.util.Log.e(TAG, "REQ_JOIN");
                    msg.what = MESSAGE.RES_JOIN;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_JOIN, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_JOIN");
                    break;
                }

                case MESSAGE.REQ_RENEW: {
                    android.util.Log.e(TAG, "REQ_RENEW");
                    msg.what = MESSAGE.RES_RENEW;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RENEW, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_RENEW");
                    break;
                }

                case MESSAGE.REQ_ACCESSNO: {
                    android.util.Log.e(TAG, "REQ_ACCESSNO");
                    msg.what = MESSAGE.RES_ACCESSNO;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_ACCESSNO, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_ACCESSNO");
                    break;
                }

                case MESSAGE.REQ_CALLSTART: {
                    android.util.Log.e(TAG, "REQ_CALLSTART");
                    msg.what = MESSAGE.RES_CALLSTART;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_CALLSTART, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_CALLSTART");
                    break;
                }

                case MESSAGE.REQ_CALLSTOP: {
                    android.util.Log.e(TAG, "REQ_CALLSTOP");
                    msg.what = MESSAGE.RES_CALLSTOP;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_CALLSTOP, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_CALLSTOP");
                    break;
                }

                case MESSAGE.REQ_PUSH_FLAG: {
                    android.util.Log.e(TAG, "REQ_PUSH_FLAG");
                    msg.what = MESSAGE.RES_PUSH_FLAG;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_PUSH_FLAG, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_PUSH_FLAG");
                    break;
                }

                case MESSAGE.REQ_PUSH_CHK: {
                    android.util.Log.e(TAG, "REQ_PUSH_CHK");
                    msg.what = MESSAGE.RES_PUSH_CHK;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_PUSH_CHK, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "RES_PUSH_CHK");
                    break;
                }

                case MESSAGE.REQ_LANG_MOD: {
                    android.util.Log.e(TAG, "REQ_LANG_MOD");
                    msg.what = MESSAGE.RES_LANG_MOD;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_LANG_MOD, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_LANG_MOD");
                    break;
                }

                case MESSAGE.REQ_SVR_NO: {
                    android.util.Log.e(TAG, "REQ_SVR_NO");
                    msg.what = MESSAGE.RES_SVR_NO;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_SVR_NO, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_SVR_NO");
                    break;
                }

                case MESSAGE.REQ_GPSINFO: {
                    android.util.Log.e(TAG, "REQ_GPSINFO");
                    msg.what = MESSAGE.RES_GPSINFO;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_GPSINFO, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_GPSINFO");
                    break;
                }

                // To support a new request ID, add a case of the same shape; without one the
                // switch ends silently and no message reaches the handler.
                case MESSAGE.REQ_CONFERENCECALL: {
                    android.util.Log.e(TAG, "REQ_CONFERENCECALL");
                    msg.what = MESSAGE.RES_CONFERENCECALL;
                    msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_CONFERENCECALL, service);
                    mClientHandler.sendMessage(msg);
                    android.util.Log.e(TAG, "REQ_CONFERENCECALL");
                    break;
                }

            }
        }
    }
}

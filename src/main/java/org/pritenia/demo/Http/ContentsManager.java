/*
 * Forwards sendRequest calls, with their request code and BBBService object, to its own
 * HttpClientManager and returns that result unchanged, null on failure. sendDownload always
 * returns null, and the stored Handler is not read here.
 */
package org.pritenia.demo.Http;

import android.content.Context;
import android.os.Handler;

public class ContentsManager {
	private static final String TAG = "ContentsManager";
	private Context mContext = null;
	private Handler mThreadHandler = null;
	private Handler mClientHandler = null;
	private HttpClientManager mNetworkManager = null;
	
	public ContentsManager(Context context, Handler clientHandler){
		mClientHandler = clientHandler;
		mNetworkManager = new HttpClientManager(context);
		mContext = context;
	}
	
	public Object sendRequest(int service_type, Object obj){
		Object result = null;
		result = mNetworkManager.sendRequest(service_type, obj);
		return result;
	}
	
	
	public Object sendDownload(int service_type, Object obj){
		return null;
	}
	
}

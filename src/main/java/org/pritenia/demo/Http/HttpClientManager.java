/*
 * Performs one synchronous HTTP POST per request on the calling thread. getServiceUrl builds the
 * address from the saved server ip and port plus a per-request path. makeHttpClient opens a POST
 * connection with a ten-second connect timeout. sendRequest writes the BBBService's makeRequest
 * text as UTF-8, reads the whole reply through stream2String on HTTP 200 and returns
 * makeResponse's result. A connection that cannot be built, a non-200 status or an exception
 * during the exchange all give null instead of an exception.
 */
package org.pritenia.demo.Http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Lib.PreferencesLib;

public class HttpClientManager {
	private static final String TAG = "HttpClientManager";
	public static String URL_BBB;

	private Context mContext = null;
	private Handler mThreadHandler = null;

 	/**
 	 * Filled only by the pre-API-23 branch of isNetworkConnected.
 	 */
 	private NetworkInfo mMobileInfo = null;
	private NetworkInfo mWifiInfo = null;
	private ConnectivityManager mConnManager = null;
	private PreferencesLib pref = null;
	
	public HttpClientManager(Context context){
		this.mContext = context;
		mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		pref = new PreferencesLib(context);
		
	}

	/**
	 * Rebuilding the URL from protocol, host, port and path drops any query string or fragment; a
	 * port of -1 keeps the scheme default. A null url, as getServiceUrl returns for an unknown
	 * code, throws MalformedURLException here and ends as null. Only the connect timeout is set,
	 * so reads use the connection's default.
	 */
	private HttpURLConnection makeHttpClient(int service_type, String url){
		try{
            URL url_bbb = new URL(url);
            int url_port = url_bbb.getPort();
            URL url_bbb_2 = new URL(url_bbb.getProtocol(), url_bbb.getHost(), url_bbb.getPort(), url_bbb.getPath());
            HttpURLConnection connection = (HttpURLConnection) url_bbb_2.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            return connection;
        }catch(MalformedURLException e){
            Log.e(TAG, "??? MalformedURLException["+e.toString()+"]");
        }catch(ProtocolException e){
            Log.e(TAG, "??? ProtocolException["+e.toString()+"]");
        }catch(IOException e){
            Log.e(TAG, "??? IOException["+e.toString()+"]");
        }catch(Exception e){
            Log.e(TAG, "??? Exception["+e.toString()+"]");
        }
        return null;
    }
    
	/**
	 * The base is rebuilt from preferences on every call, so a changed ip or port applies to the
	 * next request; a code without a case returns null.
	 */
	private String getServiceUrl(int service_type){
		String serviceUrl = null;
        URL_BBB = pref.getW_ip()+":"+pref.getW_port()+"/bbb";

		try{
            switch (service_type) {

			case  MESSAGE.REQ_AUTH_CHECK:
				serviceUrl = URL_BBB+MESSAGE.URL_REQ_AUTH_CHECK;
				break;
            case  MESSAGE.REQ_JOIN:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_JOIN;
                break;
            case  MESSAGE.REQ_RENEW:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_RENEW;
                break;
            case  MESSAGE.REQ_ACCESSNO:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_ACCESSNO;
                break;
            case  MESSAGE.REQ_CALLSTART:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_CALLSTART;
                break;
            case  MESSAGE.REQ_CALLSTOP:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_CALLSTOP;
                break;
            case  MESSAGE.REQ_PUSH_FLAG:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_PUSH_FLAG;
                break;
            case  MESSAGE.REQ_PUSH_CHK:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_PUSH_CHK;
                break;
            case  MESSAGE.REQ_LANG_MOD:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_LANG_MOD;
                break;
            case  MESSAGE.REQ_SVR_NO:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_SVR_NO;
                break;
            case  MESSAGE.REQ_GPSINFO:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_GPSINFO;
                break;
			case  MESSAGE.REQ_CONFERENCECALL:
                serviceUrl = URL_BBB+MESSAGE.URL_REQ_CONFERENCECALL;
                break;

           }
        }catch(Exception e){
            e.printStackTrace();
        }
		return serviceUrl;
	}


	
	/**
	 * Blocks the calling thread for the whole exchange. The cast of obj and the context setup run
	 * before the try, so their errors reach the caller; inside the try, any exception, a non-200
	 * status or a failed connection gives null.
	 */
	public Object sendRequest(int service_type, Object obj){

		BBBService request = (BBBService)obj;
		Object retObj = null;
        String retStr;

		String serviceUrl = getServiceUrl(service_type);
		// The request gets the context before makeRequest and makeResponse are called.
		request.BBBService(mContext);
		HttpURLConnection connection = null;
		try{

			connection = makeHttpClient(service_type, serviceUrl);
			if(connection == null){
				return null;
			}
			Log.e(TAG, ">>> strUrl["+serviceUrl+"]");
			String entity = request.makeRequest();
			Log.e(TAG, ">>> entity["+entity+"]");
			// Getting the output stream opens the connection, so the later connect call has no
			// further effect.
			OutputStream out = connection.getOutputStream();
			BufferedWriter writer = null;
			writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			writer.write(entity);
			writer.flush();
			// Closing the writer also closes out; the second close does nothing more.
			writer.close();
			out.close();
			connection.connect();
			// Reading the status sends the body and waits for the reply; only 200 is parsed, and
			// any other status leaves retObj null.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream isw = connection.getInputStream();
				// Trimming drops surrounding whitespace, such as a trailing newline, before
				// makeResponse parses the text.
				retStr = stream2String(isw).trim();
				retObj = request.makeResponse(retStr);
				Log.e(TAG, "8");
				connection.disconnect();
				return retObj;
			}
			connection.disconnect();
		}catch(Exception e){
			Log.e(TAG, "??? Exception ERROR["+e+"]");
			if(connection != null){
				connection.disconnect();
			}
			return null;
		}
		return retObj;
	}

	/**
	 * Reads in 1024-char chunks and closes the stream. A read error is thrown to the caller, so a
	 * cut-off reply is never taken for a whole one.
	 */
	public static String stream2String(InputStream inputStream) throws IOException{
		// Each read appends only cnt chars, so a short final chunk adds no stale buffer content.
		// UTF-8 is always supported, so the encoding catch is not reached in practice.
		char[] buffer = new char[1024];
		StringBuilder out = new StringBuilder();
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			int cnt = 0;
			while((cnt = reader.read(buffer)) != -1){
				out.append(buffer, 0, cnt);
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(IOException e){
			throw e;
		}finally{
			try {
				inputStream.close();
				reader.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return out.toString();
	}
	
	private boolean isNetworkConnected(){
		Log.e(TAG, "isNetworkConnected check!!");
		// Before API 23, check the mobile (0) and wifi (1) networks one by one
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			mMobileInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			mWifiInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			Log.e(TAG, "mMobileInfo["+mMobileInfo.isConnected()+"] mWifiInfo["+mWifiInfo.isConnected()+"]");
			// Either network reporting connected is enough to return true.
			if (!mMobileInfo.isConnected() && !mWifiInfo.isConnected()) {
				Log.e(TAG, "isNetworkConnected: false");
				return false;
			} else {
				Log.e(TAG, "isNetworkConnected: true");
				return true;
			}
		}else{
			// From API 23 the active network counts by type alone, without checking its state; any
			// type other than Wi-Fi or mobile, or no active network, gives false.
			NetworkInfo networkInfo = mConnManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
					Log.e(TAG, "isNetworkConnected: true[TYPE_WIFI]");
					return true;
				}else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
					Log.e(TAG, "isNetworkConnected: true[TYPE_MOBILE]");
					return true;
				}
			}
		}
		Log.e(TAG, "isNetworkConnected: false");
		return false;
    }


	private static SSLSocketFactory createTrustAllSslSocketFactory() throws Exception {
		TrustManager[] byPassTrustManager = new TrustManager[] {new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}
			
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}
			
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}};

		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, byPassTrustManager, new SecureRandom());
		SSLSocketFactory socketFactory = sslContext.getSocketFactory();
		return socketFactory;
	}
}

/*
 * Request contract: HttpClientManager calls BBBService, makeRequest, makeResponse; BBBClient reads
 * getServiceId and getRetObject.
 */
package org.pritenia.demo.Http;

import android.content.Context;

public interface BBBService {
	public int getServiceId();
	public String getResult();
	public String makeRequest();
	public Object makeResponse(String response);
	public void BBBService(Context context);
	public Object getRetObject();
}

/*
 * Callbacks through which BBBClient delivers parsed replies and error codes.
 */
package org.pritenia.demo.Http;

public interface BBBClientListener {
	public abstract void BBBResponse(int svc_id, String cmd, int resultType, Object bbbData);
	public abstract void BBBNetworkError(int resultType, int errorCode);
}

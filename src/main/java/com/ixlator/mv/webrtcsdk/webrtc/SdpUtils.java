/*
 * Scans SDP text line by line, split on CRLF, to detect video media sections and hold direction
 * attributes.
 */
package com.ixlator.mv.webrtcsdk.webrtc;

public class SdpUtils {

	public static boolean sdpHasVideo(String sdp){
		if(sdp == null){
			// Without an SDP, video cannot be ruled out
			return true;
		}
		String[] lines = sdp.split("\r\n");
		for(String line : lines) {
			if(line.startsWith("m=video ")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * sdp must be non-null. Session lines before any m= line and lines in audio sections are
	 * checked, so an a=sendonly under m=audio returns true, while under m=video it is ignored.
	 */
	public static boolean sdpIsHold(String sdp){

		String[] lines = sdp.split("\r\n");
		boolean isVideo = false;
		for(String line : lines) {
			if(line.startsWith("m=")){
				if(line.contains("video")){
					isVideo = true;
				}
				else if(line.contains("audio")){
					isVideo = false;
				}
			}
			// Only direction attributes outside video sections count as hold
			if(isVideo == false) {
				if (line.startsWith("a=inactive")) {
					return true;
				} else if (line.startsWith("a=sendonly")) {
					return true;
				} else if (line.startsWith("a=recvonly")) {
					return true;
				}
			}
		}
		return false;
	}
}

// Stand-in for WebRTC's SoftwareVideoEncoderFactory (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {}

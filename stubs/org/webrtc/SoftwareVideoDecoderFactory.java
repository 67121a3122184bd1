// Stand-in for WebRTC's SoftwareVideoDecoderFactory (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {}

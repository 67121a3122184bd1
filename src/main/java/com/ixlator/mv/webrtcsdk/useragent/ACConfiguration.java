/*
 * Process-wide SDK settings from one eagerly created instance: fixed values for the ICE wait,
 * local SIP port, redirect behaviour and version, plus mutable DTMF and video option objects.
 */
package com.ixlator.mv.webrtcsdk.useragent;

/**
 * The SDK's settings, one set per process.
 */
public class ACConfiguration {
    private static final ACConfiguration configuration = new ACConfiguration();

    /**
     * The same objects are returned each time, so changes callers make to their fields last for
     * the life of the process.
     */
    private final DtmfOptions dtmfOptions = new DtmfOptions();
    private final VideoConfiguration videoConfiguration = new VideoConfiguration();

    public static class DtmfOptions {
        public enum DtmfMethod { SIP_INFO, WEBRTC }

        public DtmfMethod dtmfMethod = DtmfMethod.SIP_INFO;
        public int duration = 160;
        public int intervalGap = 70;
    }

    public static ACConfiguration getConfiguration() {
        return configuration;
    }

    public static String version() {
        return "1.0";
    }

    /** Milliseconds an SDP request waits for ICE gathering. */
    public int getIceCandidateWaitPeriod() {
        return 2000;
    }

    public DtmfOptions getDtmfOptions() {
        return dtmfOptions;
    }

    public int getLocalServerPort() {
        return 5060;
    }

    /**
     * Fixed to true, just as the port and ICE wait are fixed.
     */
    public boolean getAutomaticCallOnRedirect() {
        return true;
    }

    public VideoConfiguration getVideoConfiguration() {
        return videoConfiguration;
    }
}

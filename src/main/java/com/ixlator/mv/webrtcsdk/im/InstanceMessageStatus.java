package com.ixlator.mv.webrtcsdk.im;

/**
 * What became of an instant message sent.
 */
public enum InstanceMessageStatus {
    DELIVERED, FAILED
}

package com.ixlator.mv.webrtcsdk.im;

import java.util.concurrent.atomic.AtomicLong;

import org.pjsip.pjsua2.OnInstantMessageStatusParam;
import org.pjsip.pjsua2.SWIGTYPE_p_void;

/**
 * An instant message's id, carried through pjsua2 as the message's user data.
 */
public class InstanceMessageID extends SWIGTYPE_p_void {
    private static final AtomicLong lastID = new AtomicLong();

    public InstanceMessageID() {
        super(lastID.incrementAndGet(), false);
    }

    public long getID() {
        return getCPtr(this);
    }

    public static long getID(OnInstantMessageStatusParam prm) {
        return getCPtr(prm.getUserData());
    }
}

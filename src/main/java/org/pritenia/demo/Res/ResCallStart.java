package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.CallStart;

/**
 * Carries the parsed CallStart reply from its Req class to the screen.
 */
public class ResCallStart {
    private CallStart isUploaded = null;

    public CallStart getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(CallStart isUploaded) {
        this.isUploaded = isUploaded;
    }
}

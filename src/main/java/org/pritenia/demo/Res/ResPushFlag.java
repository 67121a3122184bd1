package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.PushFlag;

/**
 * Carries the parsed PushFlag reply from its Req class to the screen.
 */
public class ResPushFlag {
    private PushFlag isUploaded = null;

    public PushFlag getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(PushFlag isUploaded) {
        this.isUploaded = isUploaded;
    }
}

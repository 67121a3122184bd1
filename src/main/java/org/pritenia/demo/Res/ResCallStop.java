package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.CallStop;

/**
 * Carries the parsed CallStop reply from its Req class to the screen.
 */
public class ResCallStop {
    private CallStop isUploaded = null;

    public CallStop getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(CallStop isUploaded) {
        this.isUploaded = isUploaded;
    }
}

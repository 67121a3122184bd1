package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.PushChk;

/**
 * Carries the parsed PushChk reply from its Req class to the screen.
 */
public class ResPushChk {
    private PushChk isUploaded = null;

    public PushChk getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(PushChk isUploaded) {
        this.isUploaded = isUploaded;
    }
}

package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.SvrNo;

/**
 * Carries the parsed SvrNo reply from its Req class to the screen.
 */
public class ResSvrNo {
    private SvrNo isUploaded = null;

    public SvrNo getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(SvrNo isUploaded) {
        this.isUploaded = isUploaded;
    }
}

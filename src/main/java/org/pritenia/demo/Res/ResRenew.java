package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.Renew;

/**
 * Carries the parsed Renew reply from its Req class to the screen.
 */
public class ResRenew {
    private Renew isUploaded = null;

    public Renew getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Renew isUploaded) {
        this.isUploaded = isUploaded;
    }
}

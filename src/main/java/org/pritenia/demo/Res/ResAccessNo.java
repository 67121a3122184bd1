package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.AccessNo;

/**
 * Carries the parsed AccessNo reply from its Req class to the screen.
 */
public class ResAccessNo {
    private AccessNo isUploaded = null;

    public AccessNo getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(AccessNo isUploaded) {
        this.isUploaded = isUploaded;
    }
}

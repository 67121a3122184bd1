package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.Join;

/**
 * Carries the parsed Join reply from its Req class to the screen.
 */
public class ResJoin {
    private Join isUploaded = null;

    public Join getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Join isUploaded) {
        this.isUploaded = isUploaded;
    }
}

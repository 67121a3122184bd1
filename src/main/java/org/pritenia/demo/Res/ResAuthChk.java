package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.AuthChk;

/**
 * Carries the parsed AuthChk reply from its Req class to the screen.
 */
public class ResAuthChk {
    private AuthChk isUploaded = null;

    public AuthChk getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(AuthChk isUploaded) {
        this.isUploaded = isUploaded;
    }
}

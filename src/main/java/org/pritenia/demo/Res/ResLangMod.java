package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.LangMod;

/**
 * Carries the parsed LangMod reply from its Req class to the screen.
 */
public class ResLangMod {
    private LangMod isUploaded = null;

    public LangMod getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(LangMod isUploaded) {
        this.isUploaded = isUploaded;
    }
}

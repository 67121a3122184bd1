package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.ConferenceCall;

/**
 * Carries the parsed ConferenceCall reply from its Req class to the screen.
 */
public class ResConferenceCall {
    private ConferenceCall isUploaded = null;

    public ConferenceCall getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(ConferenceCall isUploaded) {
        this.isUploaded = isUploaded;
    }
}

package org.pritenia.demo.Res;

import org.pritenia.demo.Domain.GPSInfo;

/**
 * Carries the parsed GPSInfo reply from its Req class to the screen.
 */
public class ResGPSInfo {
    private GPSInfo isUploaded = null;

    public GPSInfo getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(GPSInfo isUploaded) {
        this.isUploaded = isUploaded;
    }
}

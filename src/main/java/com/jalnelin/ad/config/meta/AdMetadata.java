/*
 * Immutable pair of media MIME type and provider; VastParser builds it from the chosen MediaFile,
 * then rebuilds it from an AdMetadata extension or the AdSystem.
 */
package com.jalnelin.ad.config.meta;

/**
 * What kind of ad media an ad carries: the MIME type of its media file and the ad system that
 * served it (the VAST AdSystem). A "GoogleIMA" ad with the IMA MIME type plays through IMA.
 */
public class AdMetadata {

    private final String mimeType;
    private final String provider;

    public AdMetadata(String mimeType, String provider) {
        this.mimeType = mimeType;
        this.provider = provider;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getProvider() {
        return provider;
    }
}

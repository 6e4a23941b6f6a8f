/*
 * Wraps IMA ad playback over a VideoView. The constructor builds an ImaAdManager around a
 * VideoPlaybackAdapter, and every other call forwards to that manager. When the IMA classes could
 * not be loaded, calls fall back to zeros, false or no-ops. Ads are requested lazily on the first
 * resume(), so the caller can set the tag URL and listeners first.
 */
package com.jalnelin.ad.ima;

import sdk.core.util.AppLog;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.jalnelin.player.controls.PlayerListener;

public class AdPlaybackController
{

    private String adTagUrl;
    /**
     * Stays null when the IMA classes are missing at runtime, so every method checks it before
     * use.
     */
    private ImaAdManager imaAds;
    /**
     * Never cleared, so even after stop() has destroyed the manager, a later resume() sends no new
     * request.
     */
    private boolean adsRequested = false;
    private MediaPlayer.OnErrorListener errorListener;

    public AdPlaybackController(
            Context context,
            VideoView videoContainer,
            ViewGroup adDisplayContainer
    ) {
        AppLog.logDebug("adDisplayContainer: " + adDisplayContainer);

        VideoPlaybackAdapter playback_adapter = new VideoPlaybackAdapter(videoContainer);
        // A NoClassDefFoundError is raised when a referenced class is absent at runtime; catching
        // it lets the host keep running with no ads instead of crashing.
        try {
            imaAds = new ImaAdManager(context, playback_adapter, adDisplayContainer);
        }catch (NoClassDefFoundError | ClassCastException ex) {
            AppLog.logNotice("GOOGLE IMA NOT AVAILABLE");
        }

    }

    // Requests the ads only once; reports an error when IMA is not available.
    private void requestAdsOnce()
    {
        // adsRequested makes this run once, so repeated resume() calls never send a second ad
        // request.
        if(adsRequested)
            return;
            
        adsRequested = true;

        if(imaAds!=null){
            imaAds.requestAds(adTagUrl);
        }

        // Without IMA, the stored listener is fired with a null player and both codes 0, so the
        // caller handles it like a failed ad.
        if(imaAds == null && this.errorListener!=null)
            this.errorListener.onError(null, 0, 0);

    }

    public void release(){
        if(imaAds!=null){
            imaAds.destroyManager();
        }
    }
    
    public void setVolume(int volume) {

       
    }

    /**
     * These listeners are forwarded only when the manager exists, so they are dropped if set while
     * IMA is unavailable.
     */
    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener previewCompletionListener
    ){
        if(imaAds!=null){

            imaAds.setOnCompletionListener(previewCompletionListener);

        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener previewErrorListener) {
        // Stored even when imaAds is null, so requestAdsOnce() can report that IMA is missing.
        this.errorListener = previewErrorListener;

        if(imaAds!=null)
            imaAds.setOnErrorListener(previewErrorListener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener previewPreparedListener) {
        if(imaAds!=null)
            imaAds.setOnPreparedListener(previewPreparedListener);
    }

    public void setInteractionListener(
            PlayerListener interaction_listener
    ){
        if(imaAds!=null)
            imaAds.setInteractionListener(interaction_listener);
    }
    
    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
        //
        // Don't request ads immediately so client can setup tagUrl
        // before requesting ads.
        //
    }

    /**
     * The manager reports positions in whole seconds (the adapter value divided by 1000), and this
     * returns 0 when there is no manager.
     */
    public int getBufferedPosition() {
        if(imaAds!=null) {
            return imaAds.getBufferedPosition();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if(imaAds!=null) {
            return imaAds.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if(imaAds!=null) {
            return imaAds.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if(imaAds!=null) {
            return imaAds.isPlaying();
        }
        return false;
    }

    public void pause(){
        if(imaAds!=null) {
            imaAds.pause();
        }
    }

    /**
     * The first call sends the request with whatever adTagUrl holds at that moment, including null
     * if it was never set.
     */
    public void resume(){
        requestAdsOnce();
        if(imaAds!=null) {
           imaAds.resume();
        }
    }

    public void stop(){
        release();
    }

    /**
     * IMA ads can't be seeked; the position is left alone.
     */
    public void seekTo(int position) {
    }
}

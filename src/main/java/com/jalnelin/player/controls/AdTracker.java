/*
 * Sends tracking pings for the scene held in an AdPlayer. For kind AD the URLs come from the
 * loaded AdInfo, and for kind CONTENT they come from the MediaConfig's tracking events. Pings go
 * through CastSupport either on every call (pause, resume, fullscreen, clicks) or once per tag,
 * with sent tags recorded in firedEvents. Each AdPlayer creates its own tracker in its
 * constructor, so the once-only rule holds per scene. Quartile and complete calls also set the
 * scene's flags from BasePlaybackState, so each threshold is handled once, and quartile calls
 * notify the content player.
 */
package com.jalnelin.player.controls;

import sdk.core.util.AppLog;
import sdk.core.util.CastSupport;
import sdk.core.util.ErrorCode;

import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.player.playback.Renderer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AdTracker {

    /**
     * Tags already sent once. Every method that reads or writes the set holds this object's lock.
     */
    private HashSet<String> firedEvents;

    public AdTracker() { firedEvents = new HashSet<>(); }

    /**
     * always true sends every time without recording the tag; false sends at most once per
     * tag.
     */
    private void fireEvent(boolean always, String tag, List<String> urls) {

        if (always) {

            AppLog.debug("ping", "TAG: " + tag);

            sendPing(urls);

        } else fireOnce(tag, urls);
    }

    private synchronized boolean hasFired(String tag) { return firedEvents.contains(tag); }

    /**
     * The check and the add run under one lock, so two threads firing the same tag send a single
     * ping; returns whether this call sent it.
     */
    private synchronized boolean fireOnce(String tag, List<String> urls) {

        if (!firedEvents.contains(tag)) {

            AppLog.debug("ping", "FIREING: " + tag);

            firedEvents.add(tag);

            CastSupport.ping(urls);

            return true;

        } else {

            AppLog.debug("ping", "SKIPPED: " + tag);

            return false;
        }
    }

    private boolean sendPing(List<String> urls) {
        CastSupport.ping(urls);

        return true;
    }

    /**
     * True only the first time a tag is added, which lets trackError send once through its own
     * macro ping.
     */
    private synchronized boolean markFired(String tag) { return firedEvents.add(tag); }

    /**
     * Each threshold is handled on its own, so a single call with percent 80 fires first quartile,
     * midpoint and third quartile in that order. Every flag is set before the kind and load check,
     * so a threshold crossed while an ad is not yet loaded is never sent later.
     */
    public void trackQuartiles(int percent, AdPlayer adPlayer, AbstractScenePlayer contentPlayer) {

        boolean isAd = (adPlayer.kind == AdPlayer.MediaKind.AD);

        boolean isContent = (adPlayer.kind == AdPlayer.MediaKind.CONTENT);

        if (percent >= 25 && !adPlayer.firstQuartileSent) {
            List<String> urls;
            String tag = null;

            adPlayer.firstQuartileSent = true;

            if ( (isAd) && (adPlayer.adLoaded) && (adPlayer.ad != null) ) {

                tag = "getFirstQuartile";
                urls = adPlayer.ad.getTrackingEvents().getFirstQuartile();

                fireOnce(tag, urls);

            } else if (isContent) {

                tag = "getFirstquartile";
                urls = adPlayer.mediaConfig.getTrackingEvents().getFirstQuartile();

                fireOnce(tag, urls);
            }

            // The content player hears of the quartile even when no ping went out.
            if (contentPlayer != null) { contentPlayer.notifyEvent(AdEvents.build(adPlayer, "firstQuartile")); }
        }

        if (percent >= 50 && !adPlayer.midpointSent) {
            List<String> urls;
            String tag = null;

            adPlayer.midpointSent = true;

            if ( (isAd) && (adPlayer.adLoaded) && (adPlayer.ad != null) ) {

                tag = "getMidpoint";
                urls = adPlayer.ad.getTrackingEvents().getMidpoint();

                fireOnce(tag, urls);

            } else if (isContent) {

                tag = "getMidpoint";
                urls = adPlayer.mediaConfig.getTrackingEvents().getMidpoint();

                fireOnce(tag, urls);

            }

            if (contentPlayer != null) { contentPlayer.notifyEvent(AdEvents.build(adPlayer, "midpoint")); }
        }

        if (percent >= 75 && !adPlayer.thirdQuartileSent) {
            List<String> urls;
            String tag = null;

            adPlayer.thirdQuartileSent = true;

            if ( (isAd) && (adPlayer.adLoaded) && (adPlayer.ad != null) ) {

                tag = "getThirdQuartile";
                urls = adPlayer.ad.getTrackingEvents().getThirdQuartile();

                fireOnce(tag, urls);

            } else if (isContent) {

                tag = "getThirdquartile";
                urls = adPlayer.mediaConfig.getTrackingEvents().getThirdQuartile();

                fireOnce(tag, urls);
            }

            if (contentPlayer != null) { contentPlayer.notifyEvent(AdEvents.build(adPlayer, "thirdQuartile")); }
        }
    }

    public void trackAutoplay(AdPlayer adPlayer) {

        if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {
            String tag = "getAutoplay";
            List<String> urls = adPlayer.mediaConfig.getTrackingEvents().getAutoplay();

            fireOnce(tag, urls);
        }
    }

    /**
     * For an ad, the error URLs get [ERRORCODE] only for a positive code and [ERRORINFO] as the
     * encoded text "errorMessage=<message>"; for content, the plain error URLs are pinged. Both
     * branches use the tag "getError", so one tracker sends at most one error ping.
     */
    public void trackError(AdPlayer adPlayer, ErrorCode errorInfo) {

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if ( (adPlayer.adLoaded) && (adPlayer.ad != null) ) {

                HashMap<String, String> data = new HashMap<>();

                if (errorInfo != null) {
                    if (errorInfo.getCode() > 0) {

                        data.put("%5BERRORCODE%5D", String.valueOf(errorInfo.getCode()));
                    }

                    if (errorInfo.getMessage() != null) {

                        try {

                            // For the message "Ad session timeout" the value is
                            // "errorMessage%3DAd+session+timeout", since URLEncoder turns = into
                            // %3D and spaces into +.
                            data.put("%5BERRORINFO%5D", URLEncoder.encode(("errorMessage" + "=" + errorInfo.getMessage()), "UTF-8"));

                        } catch ( UnsupportedEncodingException ignored ) {}

                    }
                }

                String tag = "getError";

                // The ad error ping is sent only once per session
                if (markFired(tag)) {

                    AppLog.debug("ping", "TAG: " + tag);

                    CastSupport.pingWithMacros(adPlayer.ad.getError(), data);
                }
            }

        } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {
            String tag = "getError";
            List<String> urls = adPlayer.mediaConfig.getTrackingEvents().getError();

            fireOnce(tag, urls);
        }
    }

    /**
     * Counts only content scenes. The step is the playhead's advance past lastPosition (capped to
     * the duration), clamped to 0..2. For example, lastPosition 10 and playhead 13 add 2, and a
     * backward seek adds 0. lastPosition is read here but not written. The method returns before
     * counting when the duration or playhead is not positive or the playhead has not moved.
     */
    public void trackPlayhead(AdPlayer adPlayer, Renderer player) {

        if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {

            int tc = Math.max(0, player.getDuration());

            int ph = Math.max(0, player.getCurrentPosition());

            int lp = Math.max(0, Math.min(adPlayer.lastPosition, tc));

            int so = Math.max(0, Math.min(2, ph - lp));

            if ( (tc <= 0) || (ph <= 0) || (adPlayer.lastPosition == ph) ) return;

            adPlayer.viewableTime = Math.max(0, adPlayer.viewableTime);

            adPlayer.viewableTime += so;

            HashMap<String, String> data = new HashMap<>();

            // The macro keys are bracketed names in percent-encoded form. PLAYHEAD and CURRENTTIME
            // both carry the playhead, and DATETIME is epoch seconds.
            data.put("%5BPLAYHEAD%5D", String.valueOf(ph));

            data.put("%5BCURRENTTIME%5D", String.valueOf(ph));

            data.put("%5BDURATION%5D", String.valueOf(tc));

            data.put("%5BWTIME%5D", String.valueOf(adPlayer.viewableTime));

            data.put("%5BDATETIME%5D", String.valueOf((System.currentTimeMillis() / 1000)));

            AppLog.debug("getViewability", "tc: " + tc + ", " + "ph: " + ph + ", " + "LP: " + lp + ", " + "wt: " + adPlayer.viewableTime);

            // Pings only when the running total lands on a multiple of 5, such as 5, 10 or 15.
            // Because a step can be 2, a total moving from 4 to 6 passes 5 without a ping.
            if ( (adPlayer.viewableTime > 0) && ((adPlayer.viewableTime % 5) == 0) ) {

                List<String> urls = adPlayer.mediaConfig.getTrackingEvents().getViewability();

                CastSupport.pingWithMacros(urls, data);
            }
        }
    }

    /**
     * Click trackers are sent on every click, not once, and custom click trackers are added only
     * when custom is true.
     */
    public void trackClick(AdPlayer adPlayer, boolean custom) {

        if ((adPlayer.kind == AdPlayer.MediaKind.AD) && (adPlayer.adLoaded)) {

            if (adPlayer.ad != null) {
                String tag = "getClickTrackers";

                fireEvent(true, tag, adPlayer.ad.getClickTrackers());

                if (custom) {
                    tag = "getCustomClickTrackers";

                    fireEvent(true, tag, adPlayer.ad.getCustomClickTrackers());
                }
            }
        }
    }

    /**
     * Runs only after the third quartile was handled, and only once per scene. completeSent is set
     * before the load check, so an ad not loaded at this point never sends complete.
     */
    public void trackComplete(AdPlayer adPlayer) {

        if ( (adPlayer.thirdQuartileSent) && (!adPlayer.completeSent) ) {
            List<String> urls;
            String tag = "getComplete";

            adPlayer.completeSent = true;

            if (adPlayer.kind == AdPlayer.MediaKind.AD) {

                if (!adPlayer.adLoaded || adPlayer.ad == null) return;

                urls = adPlayer.ad.getTrackingEvents().getComplete();

                fireOnce(tag, urls);

            } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT ) {

                urls = adPlayer.mediaConfig.getTrackingEvents().getComplete();

                fireOnce(tag, urls);
            }
        }
    }

    /**
     * Sent every time fullscreen is entered, but only once lastPosition is above 0, so entering
     * fullscreen before playback has moved sends nothing.
     */
    public void trackFullscreen(AdPlayer adPlayer) {
        List<String> urls;
        String tag = "getFullscreen";

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if (!adPlayer.adLoaded || adPlayer.ad == null) return;

            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.ad.getTrackingEvents().getFullscreen();

                fireEvent(true, tag, urls);
            }

        } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {

            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.mediaConfig.getTrackingEvents().getFullscreen();

                fireEvent(true, tag, urls);
            }
        }
    }

    /**
     * Follows the same rules as trackFullscreen but with the exit-fullscreen URLs.
     */
    public void trackExitFullscreen(AdPlayer adPlayer) {
        List<String> urls;
        String tag;

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if (!adPlayer.adLoaded || adPlayer.ad == null) return;

            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.ad.getTrackingEvents().getExitFullscreen();
                tag = "getExitFullscreen";

                fireEvent(true, tag, urls);
            }

        } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {

            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.mediaConfig.getTrackingEvents().getExitFullscreen();
                tag = "getExitFullscreen";

                fireEvent(true, tag, urls);
            }
        }
    }

    /**
     * Each pause sends a ping, and a pause before lastPosition rises above 0 sends none.
     */
    public void trackPause(AdPlayer adPlayer) {
        List<String> urls;
        String tag;

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if (!adPlayer.adLoaded || adPlayer.ad == null) return;

            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.ad.getTrackingEvents().getPause();
                tag = "getPause";

                fireEvent(true, tag, urls);
            }
        } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {
            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.mediaConfig.getTrackingEvents().getPause();
                tag = "getPause";

                fireEvent(true, tag, urls);
            }
        }
    }

    public void trackPlayClicked(AdPlayer adPlayer) {
        List<String> urls;
        String tag;

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if (adPlayer.adLoaded) {
                AdInfo ad = adPlayer.ad;
            }

        } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {

            // Content play clicks ping on every call, with no position check.
            urls = adPlayer.mediaConfig.getTrackingEvents().getPlayClicked();
            tag = "getPlayclicked";

            fireEvent(true, tag, urls);
        }
    }

    /**
     * Each resume after playback has moved sends a ping, in the same way as trackPause.
     */
    public void trackResume(AdPlayer adPlayer) {
        List<String> urls;
        String tag;

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if (!adPlayer.adLoaded || adPlayer.ad == null) return;

            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.ad.getTrackingEvents().getResume();
                tag = "getResume";

                fireEvent(true, tag, urls);
            }

        } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {

            if (adPlayer.lastPosition > 0) {
                urls = adPlayer.mediaConfig.getTrackingEvents().getResume();
                tag = "getResume";

                fireEvent(true, tag, urls);
            }
        }
    }

    /**
     * Only ads have skip URLs, and the skip ping is sent once per tracker.
     */
    public void trackSkip(AdPlayer adPlayer) {

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if ( (adPlayer.adLoaded) && (adPlayer.ad != null) ) {

                String tag = "getSkip";

                List<String> urls = adPlayer.ad.getTrackingEvents().getSkip();

                fireOnce(tag, urls);
            }
        }
    }

    /**
     * Returns true for any content scene, and for an ad only when it is loaded, telling the caller
     * whether a start was handled. For an ad the impression goes before start. For content a
     * replay sends only the replay URLs; otherwise start and then viewed are sent, each once per
     * tracker.
     */
    public boolean trackStart(AdPlayer adPlayer) {
        boolean fired = false;
        List<String> urls;
        String tag;

        if (adPlayer.kind == AdPlayer.MediaKind.AD) {

            if ( (adPlayer.adLoaded) && (adPlayer.ad != null) ) {

                fired = true;

                tag = "getImpression";
                urls = adPlayer.ad.getImpression();
                fireOnce(tag, urls);

                tag = "getStart";
                urls = adPlayer.ad.getTrackingEvents().getStart();
                fireOnce(tag, urls);
            }

        } else if (adPlayer.kind == AdPlayer.MediaKind.CONTENT) {

            fired = true;

            if (adPlayer.replay) {
                tag = "replay";
                urls = adPlayer.mediaConfig.getTrackingEvents().getReplay();
                fireOnce(tag, urls);

            } else {
                tag = "getStart";
                urls = adPlayer.mediaConfig.getTrackingEvents().getStart();
                fireOnce(tag, urls);

                tag = "getViewed";
                urls = adPlayer.mediaConfig.getTrackingEvents().getViewed();
                fireOnce(tag, urls);
            }
        }

        return fired;
    }

}

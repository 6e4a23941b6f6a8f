/*
 * Runs as a bound and started Android service that keeps a queue of playlist items for casting and
 * plays them one at a time. Load and queue requests go through enqueue, which rejects duplicates,
 * broadcasts a queue update and starts playback when nothing is active. dequeueAndPlay then pops
 * the head and hands its content id to a new PlaybackController. When the active device stops
 * playing, playerStateChanged first lets that controller advance, and moves to the next queued
 * item only if it cannot. The queueActive flag and pendingQueue are the state these steps share.
 */
package com.jalnelin.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalnelin.cast.core.BaseCastPlayer;
import com.jalnelin.cast.core.CastCallback;
import com.jalnelin.cast.core.CastPlayerState;
import com.jalnelin.cast.control.CastController;
import com.jalnelin.player.cast.playback.PlaybackController;
import com.jalnelin.player.cast.ui.PlaylistItem;
import com.jalnelin.utils.VtnMeta;

import sdk.core.util.AppLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VtnCastService extends BaseCastPlayer implements CastController {

    /**
     * True while a dequeued item is loading or playing; enqueue starts playback only when this is
     * false.
     */
    private boolean queueActive = false;
    /**
     * Controller for the item now being cast, replaced on each dequeue.
     */
    private PlaybackController castPlayer;
    private final IBinder binder = new CastBinder();

    /**
     * Lets bound clients reach this service either as its CastCallback or as the service itself.
     */
    public class CastBinder extends Binder {
        protected CastCallback getService() {
            return VtnCastService.this;
        }

        public VtnCastService getCastService() {
            return VtnCastService.this;
        }
    }

    /**
     * Items waiting to play, head first; the item now playing has already been removed. Duplicates
     * are rejected through PlaylistItem.equals.
     */
    List<PlaylistItem> pendingQueue = new ArrayList<PlaylistItem>();

    /**
     * Reports the current device count as soon as a client binds.
     */
    @Override
    public IBinder onBind(Intent intent) {
        notifyCastDevicesCount();

        return binder;
    }

    /**
     * Stores the app key sent by VtnCastUtil.connect. START_STICKY lets Android restart the
     * service with a null intent, which is why the intent is checked before use.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            String appKey = intent.getStringExtra("JALNELIN_APP_KEY");
            if(appKey != null) {
                AppLog.info(TAG, "app key received");
                setAppKey(appKey);
            }
        }
        notifyCastDevicesCount();
        return START_STICKY;
    }

    @Override
    public HashMap<String, CastDevice> getCastDevices() {
        return mDevices;
    }

    @Override
    public CastDevice getActiveDevice() {
        return mActiveDevice;
    }

    @Override
    public CastPlayerState getCastPlayerState() {
        return mVtnCastPlayerState;
    }

    @Override
    public void playerStateChanged() {
        AppLog.trace("playerStateChanged");

        // Acts only when an active device exists and has stopped playing; while it plays, state
        // changes are ignored.
        if (mActiveDevice != null && !mActiveDevice.isPlaying()) {
            AppLog.trace("playerStateChanged: !isInPlayState");
            if(castPlayer != null) {
                // When update returns true the controller has moved to its next video itself, so
                // the queue is left untouched.
                if (castPlayer.update()) {
                    AppLog.trace("playerStateChanged: moveToNextVideo");
                    return;
                } else {
                    AppLog.trace("playerStateChanged: moveToNext item");
                }
            }
            queueActive = false;
            dequeueAndPlay();
        }
    }

    @Override
    public List<PlaylistItem> getPlaylist() {
        return pendingQueue;
    }

    /**
     * Compares each queued item with a probe built from the content id and empty strings, relying
     * on PlaylistItem.equals.
     */
    @Override
    public boolean isEnqueued(String contentId) {
        PlaylistItem item = new PlaylistItem(contentId, "", "");
        for(PlaylistItem i : pendingQueue) {
            if(i.equals(item)) {
                return true;
            }
        }
        return false;
    }

    protected void setAppKey(String appKey) {
        JALNELIN_APP_KEY = appKey;
    }

    protected String getAppKey() {
        return JALNELIN_APP_KEY;
    }

    /**
     * Removes the head item even when its content id is null; in that case nothing plays,
     * queueActive is cleared, and the next enqueue can start playback again.
     */
    private void dequeueAndPlay() {
        if (pendingQueue.size() > 0) {
            PlaylistItem item = pendingQueue.remove(0);
            String contentId = item.getContentId();

            AppLog.debug("dequeue: " + contentId
                    + ", Pending queue size: " + pendingQueue.size());

            if(contentId != null) {
                // Stays set while the dequeued item loads and plays.
                queueActive = true;
                castPlayer = new PlaybackController(getApplicationContext(),
                        this, getAppKey());
                castPlayer.loadCast(contentId, new VtnMeta());
            } else {
                queueActive = false;
            }
            VtnCastUtil.broadcastCastMessage(getApplicationContext(), "MSG_PLAY_QUEUE_UPDATED");
        } else {
            AppLog.debug("No item in cast queue");
        }
    }


    /**
     * Returns false for null or for an item already queued. With an empty queue and nothing
     * active, enqueue(A, false) adds A, broadcasts, then dequeues and plays A, leaving the queue
     * empty. A later enqueue(B, true) while A plays only puts B at the head. Since the playing
     * item is no longer queued, it can be added again.
     */
    private boolean enqueue(PlaylistItem item, boolean moveToFront) {
        if(item == null) {
            return false;
        }

        for(PlaylistItem i : pendingQueue) {
            if(i.equals(item)) {
                return false;
            }
        }
        if(moveToFront) {
            pendingQueue.add(0, item);
        } else {
            pendingQueue.add(item);
        }
        VtnCastUtil.broadcastCastMessage(getApplicationContext(), "MSG_PLAY_QUEUE_UPDATED");

        if(!queueActive) {
            // Set before dequeueAndPlay, which clears it again if the head item has no content id.
            queueActive = true;
            dequeueAndPlay();
        }

        return true;
    }


    /**
     * loadVideoByKey and queueNextVideoByKey both put the item at the front, while queueVideoByKey
     * appends it. The contentId argument is not used; only an extra that is a PlaylistItem is
     * acted on.
     */
    @Override
    public void loadVideoByKey(String contentId, Object extra) {
        if(extra instanceof  PlaylistItem) {
            enqueue((PlaylistItem)extra, true);
        }
    }

    @Override
    public void queueVideoByKey(String contentId, Object extra) {
        if(extra instanceof  PlaylistItem) {
            enqueue((PlaylistItem)extra, false);
        }
    }

    @Override
    public void queueNextVideoByKey(String contentId, Object extra) {
        if(extra instanceof  PlaylistItem) {
            enqueue((PlaylistItem)extra, true);
        }
    }

    /**
     * Looks for a queued item equal to a probe built from contentId and removes it. The
     * queue-updated broadcast is sent whether or not a match was found.
     */
    @Override
    public void removeFromQueue(String contentId) {
        PlaylistItem item = new PlaylistItem(contentId, "", "");
        Iterator<PlaylistItem> iterator = pendingQueue.iterator();
        boolean found = false;
        while(iterator.hasNext()) {
            if(iterator.next().equals(item)) {
                found = true;
                break;
            }
        }
        // nothing to remove when no queued item matches
        if(!found) {
            item = null;
        }

        try {
            pendingQueue.remove(item);
            VtnCastUtil.broadcastCastMessage(getApplicationContext(), "MSG_PLAY_QUEUE_UPDATED");
        } catch (ConcurrentModificationException ne) {
            AppLog.error("Unable to remove video from queue: " + contentId);
        }
    }

    /**
     * The context argument is not used; the broadcast always goes out through the application
     * context.
     */
    @Override
    public void sendCastBroadcastMessage(Context context, String message) {
        VtnCastUtil.broadcastCastMessage(getApplicationContext(), message);
    }

}

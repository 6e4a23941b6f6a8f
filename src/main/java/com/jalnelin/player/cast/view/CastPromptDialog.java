/*
 * Dialog that offers one title for casting. onCreate rebuilds the PlaylistItem from the arguments
 * that newInstance stores, and onCreateView wires the device list, the queue list and the three
 * action buttons. onStart registers for the cast-events broadcast and binds VtnCastService. Once
 * the binder arrives, and on every broadcast, refresh copies the service's devices and queue into
 * the adapters. Each action first resolves a device through cast(), so nothing is sent until the
 * service is bound and some device is known. onStop unregisters, unbinds and drops the service
 * reference.
 */
package com.jalnelin.player.cast.view;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.cast.CastDevice;
import com.jalnelin.cast.VtnCastService;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.player.R;
import com.jalnelin.player.cast.ui.CastDeviceAdapter;
import com.jalnelin.player.cast.ui.PlaylistAdapter;
import com.jalnelin.player.cast.ui.PlaylistItem;

import java.util.ArrayList;

/**
 * Cast prompt for one title: binds the cast service, lists its devices and its queue, and hands
 * the title to the chosen device with Play, Play next or Queue.
 */
public class CastPromptDialog extends DialogFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings, because the
     * title is read back only from the arguments.
     */
    private static final String ARG_CONTENT_ID = "content_id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_IMAGE_URL = "image_url";

    private PlaylistItem mItem;
    /**
     * Set when the binder connects and cleared on disconnect and in onStop; every use checks it
     * for null first.
     */
    private VtnCastService mService;
    /**
     * Device tapped in the list; once set, it takes precedence over the service's active device in
     * cast().
     */
    private CastDevice mChosenDevice;
    private CastDeviceAdapter mDeviceAdapter;
    private PlaylistAdapter mPlaylistAdapter;
    /**
     * True only when bindService succeeded, so onStop unbinds only a connection that was actually
     * requested.
     */
    private boolean mBound;

    /** The caller passes the content id, title and poster URL of the title to cast. */
    public static CastPromptDialog newInstance(String contentId, String title, String imageUrl) {
        CastPromptDialog dialog = new CastPromptDialog();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_IMAGE_URL, imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only a CastBinder yields the service; any other binder leaves mService null, and the
            // buttons then do nothing.
            if (binder instanceof VtnCastService.CastBinder) {
                mService = ((VtnCastService.CastBinder) binder).getCastService();
                refresh();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private final BroadcastReceiver mCastEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on the cast-events action reloads both lists; the intent's contents
            // are not read.
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a dialog built any other way has none, and
        // getArguments returns null here.
        Bundle args = getArguments();
        mItem = new PlaylistItem(args.getString(ARG_CONTENT_ID), args.getString(ARG_TITLE),
                args.getString(ARG_IMAGE_URL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vtn_cast_prompt, container, false);
        ((TextView) root.findViewById(R.id.vtn_cast_prompt_title)).setText(mItem.getTitle());
        ((NetworkImageView) root.findViewById(R.id.vtn_cast_prompt_poster)).setImageUrl(
                mItem.getImageUrl(), VtnVolley.getInstance(getActivity()).getImageLoader());

        // Both lists start empty and are filled by refresh once the service is bound.
        mDeviceAdapter = new CastDeviceAdapter(getActivity(), new ArrayList<CastDevice>());
        ListView devices = (ListView) root.findViewById(R.id.vtn_cast_prompt_devices);
        devices.setAdapter(mDeviceAdapter);
        devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap records the choice and connects at once when the service is bound;
                // notifyDataSetChanged then redraws the rows.
                mChosenDevice = mDeviceAdapter.getItem(position);
                if (mService != null) {
                    mService.connectToDevice(mChosenDevice);
                }
                mDeviceAdapter.notifyDataSetChanged();
            }
        });

        mPlaylistAdapter = new PlaylistAdapter(getActivity(), new ArrayList<PlaylistItem>()) {
            @Override
            protected void onItemRemove(PlaylistItem item) {
                // A removal is forwarded to the service by content id; the queue shown is reloaded
                // from the service on the next refresh.
                if (mService != null && item != null) {
                    mService.removeFromQueue(item.getContentId());
                }
            }
        };
        ListView playlist = (ListView) root.findViewById(R.id.castplaylist);
        // Lets focusable views inside the queue rows receive focus and clicks.
        playlist.setItemsCanFocus(true);
        playlist.setAdapter(mPlaylistAdapter);

        root.findViewById(R.id.vtn_cast_prompt_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null result from cast() means mService was non-null at that moment, so the
                // call below can use it.
                if (cast() != null) {
                    mService.loadVideoByKey(mItem.getContentId(), mItem);
                    // Only Play closes the dialog; Play next and Queue leave it open so that more
                    // titles can be added.
                    dismiss();
                }
            }
        });
        root.findViewById(R.id.vtn_cast_prompt_play_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cast() != null) {
                    mService.queueNextVideoByKey(mItem.getContentId(), mItem);
                }
            }
        });
        root.findViewById(R.id.vtn_cast_prompt_queue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cast() != null) {
                    mService.queueVideoByKey(mItem.getContentId(), mItem);
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getActivity();
        // The receiver and the binding are paired with onStop, so the dialog hears cast events and
        // holds the service only while it is started.
        context.registerReceiver(mCastEvents, new IntentFilter("VTN_INTENT_FILTER_CAST_EVENTS"));
        // BIND_AUTO_CREATE creates the service if it is not running; the returned flag decides
        // whether onStop must unbind.
        mBound = context.bindService(new Intent(context, VtnCastService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        Context context = getActivity();
        context.unregisterReceiver(mCastEvents);
        if (mBound) {
            context.unbindService(mConnection);
            mBound = false;
        }
        // Cleared by hand because unbindService does not trigger onServiceDisconnected, so a stale
        // reference would otherwise remain.
        mService = null;
        super.onStop();
    }

    /**
     * Connects to the chosen device: the one picked in the list, else the active one, else the
     * first found. Returns null when there is none yet.
     */
    private CastDevice cast() {
        if (mService == null) {
            return null;
        }
        // Order of preference: the tapped device, then the service's active device, then the first
        // entry the devices map iterates, which depends on that map's ordering.
        CastDevice device = mChosenDevice != null ? mChosenDevice : mService.getActiveDevice();
        if (device == null && !mService.getCastDevices().isEmpty()) {
            device = mService.getCastDevices().values().iterator().next();
        }
        if (device != null) {
            // connectToDevice is called on every action, even when the device was already
            // connected through a tap.
            mService.connectToDevice(device);
        }
        return device;
    }

    private void refresh() {
        // Returns early when not yet bound or when the adapters are not built; both adapters are
        // created together in onCreateView, so one check covers both.
        if (mService == null || mDeviceAdapter == null) {
            return;
        }
        // Fresh copies, so later changes to the service's collections do not alter the lists shown
        // until the next refresh.
        mDeviceAdapter.setItems(new ArrayList<>(mService.getCastDevices().values()));
        mPlaylistAdapter.setItems(new ArrayList<>(mService.getPlaylist()));
    }
}

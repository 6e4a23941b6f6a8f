/*
 * An ArrayAdapter for cast playlist rows, each with a title, an image and a remove button. Rows
 * reuse a holder stored in the row tag. Count and item lookups read this class's own list, which
 * setItems swaps. A press on the remove button reaches onItemRemove, which does nothing here and
 * is meant to be overridden. Touch input uses ACTION_DOWN, and the remote's OK key arrives as a
 * click.
 */
package com.jalnelin.player.cast.ui;

import com.jalnelin.lib.volley.VtnVolley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.player.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {

    private final Context context;
    private List<PlaylistItem> items = new ArrayList<>();

    public PlaylistAdapter(Context context, List<PlaylistItem> items) {
        super(context, R.layout.vtn_cast_playlist_item, items);
        this.context = context;
        this.items = items;
    }

    /**
     * A null list is ignored. A non-null list replaces the current one without copying, and the
     * view refreshes.
     */
    public void setItems(List<PlaylistItem> items) {
        if(items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public PlaylistItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PlaylistHolder holder;

        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.vtn_cast_playlist_item, parent, false);
            holder = new PlaylistHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.image);
            holder.titleView = (TextView) row.findViewById(R.id.title);
            holder.removeButton = (ImageView) row.findViewById(R.id.remove);
            row.setTag(holder);
        } else {
            holder = (PlaylistHolder) row.getTag();
        }

        PlaylistItem playlistItem = getItem(position);
        holder.titleView.setText(playlistItem.getTitle());
        String image_url = playlistItem.getImageUrl();
        ((NetworkImageView) holder.imageView).setImageUrl(image_url, VtnVolley.getInstance(this.context).getImageLoader());

        // Listeners are set again on every bind because recycled rows change position, and each
        // listener captures this call's position. Returning false does not consume the event, so
        // the view's normal click handling still runs.
        holder.removeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    PlaylistItem item = getItem(position);
                    onItemRemove(item);
                }
                return false;
            }
        });
        // The remote's OK key clicks the focused remove button.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemRemove(getItem(position));
            }
        });

        return row;
    }

    /**
     * An empty hook. Subclasses override it to remove the item from their data and then call
     * setItems.
     */
    protected void onItemRemove(PlaylistItem item) {

    }

    private static class PlaylistHolder {

        ImageView imageView;
        TextView titleView;
        ImageView removeButton;
    }
}

/*
 * An ArrayAdapter that shows cast devices, one row per device with a name and a thumbnail. The
 * connected device is highlighted. Count and item lookups read this class's own list, which
 * setItems replaces, rather than the list held by ArrayAdapter. Rows are recycled through a view
 * holder stored in the row tag.
 */
package com.jalnelin.player.cast.ui;

import sdk.core.util.AppLog;
import com.jalnelin.lib.volley.VtnVolley;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.cast.CastDevice;
import com.jalnelin.player.R;

import java.util.ArrayList;
import java.util.List;

public class CastDeviceAdapter extends ArrayAdapter<CastDevice> {

    private final Context context;
    private List<CastDevice> items = new ArrayList<>();
    private String tag = CastDeviceAdapter.class.getSimpleName();

    public CastDeviceAdapter(Context context, List<CastDevice> items) {
        super(context, R.layout.vtn_cast_device_item, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Null is ignored and the previous list is kept. The new list is not copied, so later changes
     * by the caller show up on the next refresh.
     */
    public void setItems(List<CastDevice> items) {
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
    public CastDevice getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DeviceHolder holder;

        // A fresh row is inflated and its child views cached in a holder. A recycled row reuses
        // its holder, which avoids repeated findViewById calls.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.vtn_cast_device_item, parent, false);
            holder = new DeviceHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.image);
            holder.titleView = (TextView) row.findViewById(R.id.title);
            row.setTag(holder);
        } else {
            holder = (DeviceHolder) row.getTag();
        }

        CastDevice castDevice = getItem(position);
        holder.titleView.setText(castDevice.getName());

        // Requests a square thumbnail whose side comes from a dimension resource in pixels.
        int cast_promt_image_size = context.getResources().getDimensionPixelSize(R.dimen.vtn_cast_promt_image_size);
        String image_url = castDevice.getThumbnailUrl(cast_promt_image_size, cast_promt_image_size);
        AppLog.debug(tag, "set cast icon: " + image_url);
        ((NetworkImageView) holder.imageView).setImageUrl(image_url, VtnVolley.getInstance(this.context).getImageLoader());
        // Both colours are set on every bind because rows are recycled, and a reused row would
        // otherwise keep the previous device's highlight.
        row.setBackgroundColor(castDevice.isConnected() ? Color.BLUE : Color.TRANSPARENT);
        holder.titleView.setTextColor(castDevice.isConnected() ? Color.WHITE : Color.BLACK);
        return row;
    }

    private static class DeviceHolder {

        ImageView imageView;
        TextView titleView;

    }
}

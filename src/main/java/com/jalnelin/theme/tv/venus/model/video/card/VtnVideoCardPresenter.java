/*
 * Binds a video item to a card showing its title, formatted duration, premium tag and a
 * network-loaded poster, with a placeholder until the poster arrives. Load-more items reuse the
 * same card with a centred title and no duration. Focus changes recolour the R.id.hld view, which
 * is also the title holder that binding may hide.
 */
package com.jalnelin.theme.tv.venus.model.video.card;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.base.v2.model.data.video.VtnLoadMoreVideoData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.card.VtnAbstractCardPresenter;

public class VtnVideoCardPresenter extends VtnAbstractCardPresenter {

    public VtnVideoCardPresenter(Context context) {
        super(context, R.layout.vtn_video_card);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        // Load-more items must also be VtnVideoData for this cast to succeed, since every item
        // passes through it.
        VtnVideoData videoData = (VtnVideoData)obj;

        View holder = viewHolder.view;
        TextView titleView = (TextView)holder.findViewById(R.id.title);
        NetworkImageView imageView = (NetworkImageView) holder.findViewById(R.id.image);
        TextView durationView = (TextView) holder.findViewById(R.id.duration);
        View premiumTagHolderView = holder.findViewById(R.id.vtn_tag_premium_hld);

        View titleHolder = holder.findViewById(R.id.hld);

        // Visibility is set in both directions on every bind because card views are recycled.
        // Setting only VISIBLE would leave a holder hidden by a previous item.
        titleHolder.setVisibility(videoData.canShowTitleYN()?View.VISIBLE:View.GONE);
        premiumTagHolderView.setVisibility(videoData.isPremiumYN()?View.VISIBLE:View.GONE);

        titleView.setGravity(
                (obj instanceof VtnLoadMoreVideoData)?Gravity.CENTER:Gravity.LEFT
        );
        titleView.setText(VtnUtils.formatHTML(videoData.getTitle()));
        durationView.setText(VtnUtils.formatHTML(videoData.getVideoDurationFormatted()));

        ImageLoader mImageLoader = VtnVolley.getInstance(mContext).getImageLoader();
        imageView.setDefaultImageResId(R.drawable.vtn_card_default_16x9);
        imageView.setImageUrl(videoData.getPosterURL(mContext), mImageLoader);

        durationView.setVisibility(showDuration(videoData)?View.VISIBLE:View.GONE);
    }

    private boolean isEmptyStr(String str) {
        // Both null and "" count as empty; whitespace-only strings do not.
        return (null==str || "".equals(str))?true:false;
    }

    /**
     * Shows the duration only for a card that is not a load-more item, whose item allows the
     * duration, is not live and has non-empty formatted text. For example, a live item with
     * "12:34" keeps the duration hidden.
     */
    private boolean showDuration(VtnVideoData videoData) {
        if(videoData instanceof VtnLoadMoreVideoData) return false;
        if(videoData.showDurationYN() && !videoData.isLiveYN() &&
                !isEmptyStr(videoData.getVideoDurationFormatted())) return true;
        return false;
    }

    @Override
    protected void onVtnFocusChange(View v, boolean hasFocus) {

        // This is the same view as the title holder. When canShowTitleYN is false it is GONE, so
        // the focus colour is not seen.
        View holder = v.findViewById(R.id.hld);

        if(hasFocus) {
            holder.setBackgroundResource(R.color.selected_background);
        } else {
            holder.setBackgroundResource(R.color.default_background);
        }
    }
}

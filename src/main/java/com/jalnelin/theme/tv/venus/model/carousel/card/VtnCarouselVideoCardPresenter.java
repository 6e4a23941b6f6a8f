/*
 * Binds carousel video cards. The bound card object is stored as the tag of both the card view and
 * its title holder view, so the focus hook can read it back and decide whether the holder shows.
 * Title, duration and banner URL come from the card, and the premium, live and duration markers
 * are switched by flags on the same object. Focus then hides or shows the title holder and swaps
 * its gradient.
 */
package com.jalnelin.theme.tv.venus.model.carousel.card;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.base.v2.model.data.carousel.VtnCarouselVideoCard;
import com.jalnelin.base.v2.model.data.video.VtnLoadMoreVideoData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.card.VtnAbstractCardPresenter;

public class VtnCarouselVideoCardPresenter extends VtnAbstractCardPresenter {
  /**
   * Holds the title flag read on the most recent focus change. The focus hook falls back to this
   * value when the holder's tag is not a carousel card.
   */
  private boolean mCanShowTitleYN = true;
  
  public VtnCarouselVideoCardPresenter(Context context) {
         super(context, R.layout.vtn_carousel_video_card);
  }

   @Override
   public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        VtnCarouselVideoCard mVtnCarouselVideoCard = (VtnCarouselVideoCard) item;
        View cardView = viewHolder.view;
        cardView.setTag(mVtnCarouselVideoCard);
        TextView mTitleView = (TextView) cardView.findViewById(R.id.title);
        NetworkImageView imageView = (NetworkImageView) cardView.findViewById(R.id.image);
        TextView mDurationView = (TextView) cardView.findViewById(R.id.duration);
         
        View mHdTagPremiumView =  cardView.findViewById(R.id.vtn_tag_premium_hld);
        View mLiveTagView = cardView.findViewById(R.id.vtn_tag_live_hld);

        View mHldView = cardView.findViewById(R.id.hld);
        // The focus listener is attached once at view creation, while the view is rebound to other
        // items. Tagging the holder lets onVtnFocusChange find the card currently bound.
        mHldView.setTag(mVtnCarouselVideoCard);     
        mHldView.setVisibility(mVtnCarouselVideoCard.canShowTitleYN() ?  View.VISIBLE : View.GONE);
        mHdTagPremiumView.setVisibility(mVtnCarouselVideoCard.isPremiumYN() ? View.VISIBLE : View.GONE);

        // A load-more entry centres its label instead of aligning it left.
        mTitleView.setGravity( item instanceof VtnLoadMoreVideoData ? Gravity.CENTER : Gravity.LEFT);
        mTitleView.setText(VtnUtils.formatHTML(mVtnCarouselVideoCard.getTitle()));
        mDurationView.setText(VtnUtils.formatHTML(mVtnCarouselVideoCard.getVideoDurationFormatted()));

        ImageLoader mImageLoader = VtnVolley.getInstance(mContext).getImageLoader();

        // The 16:9 default image shows while the banner URL is loading.
        imageView.setDefaultImageResId(R.drawable.vtn_card_default_16x9);
        imageView.setImageUrl(mVtnCarouselVideoCard.getLandscapeBannerURL(), mImageLoader);
        mDurationView.setVisibility(showDuration(mVtnCarouselVideoCard) ?  View.VISIBLE : View.GONE);         
        mLiveTagView.setVisibility(!mVtnCarouselVideoCard.isLiveYN() ?  View.GONE : View.VISIBLE);
   }

   private boolean isEmptyStr(String in) {
      return (in == null || "".equals(in));
   }

   /**
    * Duration shows only when all four checks pass: the show-duration flag is on, the title is
    * allowed, the card is not live, and the formatted duration is non-empty. For example, a live
    * card with "12:30" still hides it. Load-more entries never show it.
    */
   private boolean showDuration(VtnVideoData mVtnVideoData) {
       if(mVtnVideoData instanceof VtnLoadMoreVideoData ) {
          return false;
       }

       return (mVtnVideoData.showDurationYN() && 
               mVtnVideoData.canShowTitleYN() &&
               !mVtnVideoData.isLiveYN() &&
               !isEmptyStr(mVtnVideoData.getVideoDurationFormatted())
       );
   }
  
   @Override
   protected void onVtnFocusChange(View view, boolean isFocused) {
        Object mHldTag = view.findViewById(R.id.hld).getTag();
        if(mHldTag!=null && mHldTag instanceof VtnCarouselVideoCard) {
           VtnCarouselVideoCard mVtnCarouselVideoCard = (VtnCarouselVideoCard)mHldTag;
           mCanShowTitleYN = mVtnCarouselVideoCard.canShowTitleYN();
        }        
        // The title holder is visible only when the card is unfocused and its title is allowed.
        // Gaining focus hides it and switches the background to the active gradient.
        view.findViewById(R.id.hld).setVisibility(mCanShowTitleYN && !isFocused ?  View.VISIBLE : View.GONE);
        view.findViewById(R.id.hld).setBackgroundResource(
            isFocused ? R.drawable.bg_carousel_active_gradient_90deg : R.drawable.bg_carousel_black_gradient_90deg
        );     
  }
}

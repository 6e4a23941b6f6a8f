/*
 * Binds VtnMovieData items to a poster card: title text, a premium tag shown only when the item is
 * premium, and a poster fetched through the shared Volley image loader. The focus callback swaps
 * the hld background between the selected and default colors.
 */
package com.jalnelin.theme.tv.venus.model.movie.card;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.base.v2.model.data.movie.VtnLoadMoreMovieData;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.card.VtnAbstractCardPresenter;

public class VtnMovieCardPresenter extends VtnAbstractCardPresenter {

    private ImageLoader mImageLoader;

    public VtnMovieCardPresenter(Context context) {
        super(context, R.layout.vtn_movie_card);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder holder = super.onCreateViewHolder(parent);

        return holder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        // The cast is unchecked, so every item given to this presenter must be a VtnMovieData or a
        // ClassCastException is thrown.
        VtnMovieData cardData = (VtnMovieData) item;

        View view = viewHolder.view;

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        NetworkImageView imView = (NetworkImageView) view.findViewById(R.id.image);
        View vtnPremiumTag = view.findViewById(R.id.vtn_tag_premium_hld);

        vtnPremiumTag.setVisibility(cardData.isPremiumYN() == true ? View.VISIBLE : View.GONE);

        // A VtnLoadMoreMovieData item gets its title centered instead of left-aligned.
        tvTitle.setGravity((item instanceof VtnLoadMoreMovieData) ? Gravity.CENTER : Gravity.LEFT);
        tvTitle.setText(VtnUtils.formatHTML(cardData.getTitle()));

        mImageLoader = VtnVolley.getInstance(mContext).getImageLoader();

        // The default image is set before the URL so the 3x4 placeholder shows while the poster
        // loads or when no URL is given.
        imView.setDefaultImageResId(R.drawable.vtn_card_default_3x4);
        imView.setImageUrl(cardData.getPosterURL(mContext), mImageLoader);

    }

    @Override
    protected void onVtnFocusChange(View view, boolean hasFocus) {

        View vw_hld = view.findViewById(R.id.hld);
        int background_color = hasFocus ? R.color.selected_background : R.color.default_background;
        vw_hld.setBackgroundResource(background_color);

    }
}

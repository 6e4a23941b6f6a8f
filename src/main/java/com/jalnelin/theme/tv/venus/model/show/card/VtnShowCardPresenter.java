/*
 * Binds a show item to a card layout and highlights the card when it gains focus. Binding sets the
 * card title from HTML-formatted text and loads the poster over the network through the shared
 * Volley image loader, with a 16x9 placeholder. Focus changes swap the background of the R.id.hld
 * view between the selected and default colours.
 */
package com.jalnelin.theme.tv.venus.model.show.card;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.base.v2.model.data.show.VtnShowCardData;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.card.VtnAbstractCardPresenter;

public class VtnShowCardPresenter extends VtnAbstractCardPresenter {

    public VtnShowCardPresenter(Context context) {
        super(context, R.layout.vtn_show_card);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        // The cast requires every item given to this presenter to be a VtnShowCardData; any other
        // type throws ClassCastException.
        VtnShowCardData showCardData = (VtnShowCardData)obj;

        View holder = viewHolder.view;
        TextView titleView = (TextView)holder.findViewById(R.id.title);
        NetworkImageView imageView = (NetworkImageView) holder.findViewById(R.id.image);

        titleView.setText(VtnUtils.formatHTML(showCardData.getTitle()));

        ImageLoader mImageLoader = VtnVolley.getInstance(mContext).getImageLoader();
        // The default is set before the URL so that NetworkImageView shows the placeholder while
        // the poster loads or when the URL is null or empty.
        imageView.setDefaultImageResId(R.drawable.vtn_card_default_16x9);
        imageView.setImageUrl(showCardData.getPosterURL(), mImageLoader);
    }

    @Override
    protected void onVtnFocusChange(View v, boolean hasFocus) {

        View holder = v.findViewById(R.id.hld);

        if(hasFocus) {
            holder.setBackgroundResource(R.color.selected_background);
        } else {
            holder.setBackgroundResource(R.color.default_background);
        }
    }
}

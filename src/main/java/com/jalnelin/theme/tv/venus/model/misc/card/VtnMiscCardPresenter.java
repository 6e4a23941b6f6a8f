/*
 * Renders a settings-style menu card in a Leanback row: each bound VtnMiscCardData gets its title
 * as formatted HTML text and a font-glyph icon picked from that title, with the image holder
 * hidden and the icon holder shown. Focus changes reported by the base presenter swap the card
 * background between the selected and default colors.
 */
package com.jalnelin.theme.tv.venus.model.misc.card;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.base.v2.model.data.misc.VtnMiscCardData;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.card.VtnAbstractCardPresenter;

public class VtnMiscCardPresenter extends VtnAbstractCardPresenter {

    public VtnMiscCardPresenter(Context context) {
        super(context, R.layout.vtn_misc_card);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of any other type are ignored, so the recycled view keeps whatever it showed
        // before.
        if (item instanceof VtnMiscCardData) {
            VtnMiscCardData cardData = (VtnMiscCardData) item;
            View view = viewHolder.view;
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            View imgHld = view.findViewById(R.id.img_hld);
            NetworkImageView imView = (NetworkImageView) view.findViewById(R.id.image);
            View fontIconHld = view.findViewById(R.id.font_icon_hld);
            TextView tvFontIcon = (TextView) view.findViewById(R.id.font_icon);

            String fontIcon = getFontIcon(cardData.getTitle());
            tvFontIcon.setText(fontIcon);
            imgHld.setVisibility(View.GONE);
            fontIconHld.setVisibility(View.VISIBLE);

            tvTitle.setText(VtnUtils.formatHTML(cardData.getTitle()));

            VtnVolley.getInstance(mContext).getImageLoader();
        }
    }

    /**
     * Maps a card title to an icon-font string resource by case-insensitive match on fixed labels.
     * For example, "My Profile" becomes "MY PROFILE" and gives fa_user, while a null or unlisted
     * title keeps the fa_cogs default.
     */
    private String getFontIcon(String item) {

        String fontIcon = mContext.getString(R.string.fa_cogs); // Default

        if (null != item) {
            switch (item.toUpperCase()) {
                case "SETTINGS":
                    fontIcon = mContext.getString(R.string.fa_cogs);
                    break;
                case "PROFILE":
                case "MY PROFILE":
                    fontIcon = mContext.getString(R.string.fa_user);
                    break;
                case "TV LOGIN":
                case "LOGIN":
                case "SIGNUP":
                case "REGISTER":
                    fontIcon = mContext.getString(R.string.fa_sign_in_alt);
                    break;
            }
        }
        return fontIcon;
    }

    @Override
    protected void onVtnFocusChange(View view, boolean hasFocus) {

        // The highlight goes on the hld child, not on the card root view passed in.
        View vw_hld = view.findViewById(R.id.hld);
        int background_color = hasFocus ? R.color.selected_background : R.color.default_background;
        vw_hld.setBackgroundResource(background_color);

    }
}

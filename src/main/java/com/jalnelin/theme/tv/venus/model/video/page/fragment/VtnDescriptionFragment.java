/*
 * Shows a details page for either a movie or a video: it inflates the layout, looks up its views
 * once, and fills them from whichever data object was set last. setCardData can be called before
 * or after the view exists. Rendering is skipped while mRootView is null and is run again at the
 * end of setupVtnLayout, so data set early still appears. Each setter clears the other data field,
 * so only one kind is rendered. Every text section is hidden when isEmptyStr finds its text empty,
 * and only the movie path shows the star rating and a publish year.
 */
package com.jalnelin.theme.tv.venus.model.video.page.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelin.app.view.VtnAbsFontIcon;
import com.jalnelin.app.view.VtnFontIcon;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;

public class VtnDescriptionFragment extends Fragment {

    /**
     * Stays null until onCreateView runs; the render methods use it to tell whether the view
     * lookups below have been made.
     */
    private View mRootView;

    /**
     * Only the setCardData overloads assign these, and each clears the other, so after any call at
     * most one of the two is non-null.
     */
    private VtnMovieData mVtnMovieData;
    private VtnVideoData mVtnVideoData;

    private TextView title;

    /**
     * Holds the five star views; each star view contains a VtnFontIcon with id vtn_star, which
     * setRating looks up.
     */
    private View star_hld;
    private View vtn_star_1;
    private View vtn_star_2;
    private View vtn_star_3;
    private View vtn_star_4;
    private View vtn_star_5;
    private View vtn_tags_closed_caption;
    private View vtn_tags_5o1;
    private TextView tag_line;

private View info_cast_crew_hld;
    private TextView info_cast_crew_info;

    private View info_desc_hld;
    private TextView info_desc_info;


    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public VtnDescriptionFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mRootView= inflater.inflate(R.layout.vtn_description_page, container, false);
        setupVtnLayout();
        return mRootView;
    }

    private void setupVtnLayout() {

        // The scroll view is marked activated and selected and asked for focus, so it holds the
        // initial focus when the page is shown.
        mRootView.findViewById(R.id.scrollview).setActivated(true);
        mRootView.findViewById(R.id.scrollview).setSelected(true);
        mRootView.findViewById(R.id.scrollview).requestFocus();

        title= mRootView.findViewById(R.id.title);

        star_hld= mRootView.findViewById(R.id.star_hld);
        vtn_tags_closed_caption= mRootView.findViewById(R.id.vtn_tags_closed_caption);
        vtn_tags_5o1= mRootView.findViewById(R.id.vtn_tags_5o1);
        tag_line= mRootView.findViewById(R.id.tag_line);

        info_cast_crew_hld= mRootView.findViewById(R.id.info_cast_crew_hld);
        info_cast_crew_info= mRootView.findViewById(R.id.info_cast_crew_info);

        info_desc_hld= mRootView.findViewById(R.id.info_desc_hld);
        info_desc_info= mRootView.findViewById(R.id.info_desc_info);

        // Both tag icons start hidden and are shown again only when the rendered data reports
        // subtitles or 5.1 audio.
        vtn_tags_closed_caption.setVisibility(View.GONE);
        vtn_tags_5o1.setVisibility(View.GONE);

        vtn_star_1= mRootView.findViewById(R.id.vtn_star_1);
        vtn_star_2= mRootView.findViewById(R.id.vtn_star_2);
        vtn_star_3= mRootView.findViewById(R.id.vtn_star_3);
        vtn_star_4= mRootView.findViewById(R.id.vtn_star_4);
        vtn_star_5= mRootView.findViewById(R.id.vtn_star_5);

        // Renders any data handed over before the view existed; if nothing was set yet, both data
        // fields are null and nothing changes.
        renderVtnData();
    }

    /**
     * If the view is not built yet, renderVtnData returns at once and the movie is drawn later by
     * setupVtnLayout.
     */
    public void setCardData(VtnMovieData mVtnMovieData) {
        this.mVtnMovieData= mVtnMovieData;
        this.mVtnVideoData= null;
        renderVtnData();
    }

    public void setCardData(VtnVideoData mVtnVideoData) {
        this.mVtnMovieData= null;
        this.mVtnVideoData= mVtnVideoData;
        renderVtnData();
    }

    /**
     * The two checks are independent, but because the setters keep at most one field non-null, at
     * most one render method runs.
     */
    private void renderVtnData() {
        if (mRootView==null) {return;}
        if (mVtnVideoData!=null) {renderVideoData();}
        if (mVtnMovieData!=null) {renderMovieData();}
    }

    private void renderVideoData() {

        // The guards are repeated so this method stays safe to call even without renderVtnData's
        // own check.
        if (mRootView==null) {return;}
        if (mVtnVideoData==null) {return;}

        // Video data has no rating here, so the whole star row is hidden.
        star_hld.setVisibility(View.GONE);

        title.setText(VtnUtils.formatHTML(mVtnVideoData.getTitle()));

        String tagLine= getVideoTagLine(mVtnVideoData);
        tag_line.setText(tagLine);
        // isEmptyStr also counts the literal text "null" as empty, so such a tag line is hidden
        // rather than shown.
        tag_line.setVisibility(isEmptyStr(tagLine) ? View.GONE : View.VISIBLE);

        String vtn_info_cast_crew= getVideoDesc(getActivity(), mVtnVideoData);
        info_cast_crew_info.setText(vtn_info_cast_crew);
        info_cast_crew_hld.setVisibility(isEmptyStr(vtn_info_cast_crew) ? View.GONE : View.VISIBLE);


        // Visibility is decided on the raw description, before formatHTML is applied.
        String descriptionText= mVtnVideoData.getDescription();
        info_desc_info.setText(VtnUtils.formatHTML(descriptionText));
        info_desc_hld.setVisibility(isEmptyStr(descriptionText) ? View.GONE : View.VISIBLE);

        vtn_tags_closed_caption.setVisibility(mVtnVideoData.isVideoSubtitleAvailable() ? View.VISIBLE : View.GONE);
        vtn_tags_5o1.setVisibility(mVtnVideoData.isVideo_5_1() ? View.VISIBLE : View.GONE);
    }

    private void renderMovieData() {

        if (mRootView==null) {return;}
        if (mVtnMovieData==null) {return;}

        star_hld.setVisibility(View.VISIBLE);

        // Example: title "Ocean" with year "2010" becomes "Ocean (2010)"; an empty or "null" year
        // adds no suffix.
        String titleText= mVtnMovieData.getTitle();
        if (!isEmptyStr(mVtnMovieData.getVideoPublishYear())) {
            titleText+= " ("+mVtnMovieData.getVideoPublishYear()+")";
        }

        title.setText(VtnUtils.formatHTML(titleText));

        String tagLine= getMovieTagLine(getActivity(), mVtnMovieData);
        tag_line.setText(tagLine);
        tag_line.setVisibility(isEmptyStr(tagLine) ? View.GONE : View.VISIBLE);

        String vtn_info_cast_crew= getMovieDesc(getActivity(), mVtnMovieData);
        info_cast_crew_info.setText(vtn_info_cast_crew);
        info_cast_crew_hld.setVisibility(isEmptyStr(vtn_info_cast_crew) ? View.GONE : View.VISIBLE);

        String descriptionText= mVtnMovieData.getDescription();
        info_desc_info.setText(VtnUtils.formatHTML(descriptionText));
        info_desc_hld.setVisibility(isEmptyStr(descriptionText) ? View.GONE : View.VISIBLE);

        setupStarRating (mVtnMovieData);

        vtn_tags_closed_caption.setVisibility(mVtnMovieData.isVideoSubtitleAvailable() ? View.VISIBLE : View.GONE);
        vtn_tags_5o1.setVisibility(mVtnMovieData.isVideo_5_1() ? View.VISIBLE : View.GONE);
    }

    private void setupStarRating(VtnMovieData card) {

        // Star n is full when rating >= n and half when rating >= n - 0.5; otherwise it is empty.
        // Example: 3.7 gives stars 1 to 3 full, star 4 half (3.7 >= 3.5), and star 5 empty. A
        // value of 5 or more fills all five stars, and anything below 0.5 leaves all five empty.
        double rating = card.getVideoRatingInNumber();
        int starFill;

        /* Star 1 */
        if (rating >= 1.0) { starFill = 2; } else if (rating >= 0.5) { starFill = 1; } else { starFill = 0; }
        setRating(vtn_star_1, starFill);

        /* Star 2 */
        if (rating >= 2.0) { starFill = 2; } else if (rating >= 1.5) { starFill = 1; } else { starFill = 0; }
        setRating(vtn_star_2, starFill);

        /* Star 3 */
        if (rating >= 3.0) { starFill = 2; } else if (rating >= 2.5) { starFill = 1; } else { starFill = 0; }
        setRating(vtn_star_3, starFill);

        /* Star 4 */
        if (rating >= 4.0) { starFill = 2; } else if (rating >= 3.5) { starFill = 1; } else { starFill = 0; }
        setRating(vtn_star_4, starFill);

        /* Star 5 */
        if (rating >= 5.0) { starFill = 2; } else if (rating >= 4.5) { starFill = 1; } else { starFill = 0; }
        setRating(vtn_star_5, starFill);
    }

    /**
     * rating is a fill code (2 full, 1 half, 0 empty); any other value leaves the icon as it was.
     * Full and empty use the same star glyph and differ only in font, SOLID versus REGULAR.
     */
    private void setRating(View vStar, int rating) {
        VtnFontIcon starIcon = vStar.findViewById(R.id.vtn_star);

        if (rating == 2) { /* Full Star */
            starIcon.setFontType(getActivity(), VtnAbsFontIcon.FONT.SOLID);
            starIcon.setText(R.string.fa_star);
        }
        if (rating == 1) { /* Half Star */
            starIcon.setFontType(getActivity(), VtnAbsFontIcon.FONT.SOLID);
            starIcon.setText(R.string.fa_star_half_alt);
        }
        if (rating == 0) { /* Empty Star */
            starIcon.setFontType(getActivity(), VtnAbsFontIcon.FONT.REGULAR);
            starIcon.setText(R.string.fa_star);
        }
    }

    /**
     * Example: null, "", "null" and "NULL" all count as empty, but " " does not.
     */
    private boolean isEmptyStr(String str) {
        return (str==null || "".equals(str) || "null".equalsIgnoreCase(str));
    }

    /**
     * Builds the tag line from language, then duration, joined by " | ". Example: language L and a
     * formatted duration D give "L | D"; with no language it is just D. Duration is tested on
     * getVideoDuration but shown from getVideoDurationFormatted.
     */
    private String getMovieTagLine(Context mContext, VtnMovieData mVtnVideoData) {
        String _info_cmt= "";
        // The inner ternary adds the separator only when earlier text exists, so the result never
        // starts with " | ".
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoLanguage()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + " | ") + VtnUtils.formatHTML(mVtnVideoData.getVideoLanguage());
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoDuration()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + " | ") + VtnUtils.formatHTML(mVtnVideoData.getVideoDurationFormatted());
        return _info_cmt;
    }

    /**
     * Builds one "label: value" line per non-empty field, in a fixed order: actor, actress,
     * comedian, director, music director, singer, genre. Lines are joined by newlines, and labels
     * come from string resources through mContext. Example: only actor A and genre G set gives
     * "<actor label>: A\n<genre label>: G".
     */
    private String getMovieDesc(Context mContext, VtnMovieData mVtnVideoData) {
        String _info_cmt= "";
        // A newline is added only after earlier text, so the first line has no leading break.
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoActor()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_actor))          + ": " + VtnUtils.formatHTML(mVtnVideoData.getVideoActor());
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoActress()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_actress))        + ": " + VtnUtils.formatHTML(mVtnVideoData.getVideoActress());
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoComedian()))   ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_comedian))        + ": " + VtnUtils.formatHTML(mVtnVideoData.getVideoComedian());
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoDirector()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_director))        + ": " + VtnUtils.formatHTML(mVtnVideoData.getVideoDirector());
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoMusicDirector()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_music_director))        + ": " + VtnUtils.formatHTML(mVtnVideoData.getVideoMusicDirector());
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoSinger()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_singer))        + ": " + VtnUtils.formatHTML(mVtnVideoData.getVideoSinger());
        _info_cmt= (isEmptyStr(mVtnVideoData.getVideoGenre())) ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_genre))           + ": " + VtnUtils.formatHTML(mVtnVideoData.getVideoGenre());
        return _info_cmt;
    }


    /**
     * Same language and duration tag line as getMovieTagLine, read from VtnVideoData.
     */
    private String getVideoTagLine(VtnVideoData mCardData) {
        String _info_cmt= "";
        _info_cmt= (isEmptyStr(mCardData.getVideoLanguage()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + " | ") + VtnUtils.formatHTML(mCardData.getVideoLanguage());
        _info_cmt= (isEmptyStr(mCardData.getVideoDuration()))  ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + " | ") + VtnUtils.formatHTML(mCardData.getVideoDurationFormatted());
        return _info_cmt;
    }

    /**
     * Same field order, labels and newline joining as getMovieDesc, read from VtnVideoData.
     */
    private String getVideoDesc(Context mContext, VtnVideoData mCardData) {
        String _info_cmt= "";
        _info_cmt= (isEmptyStr(mCardData.getVideoActor()))         ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_actor))          + ": " + VtnUtils.formatHTML(mCardData.getVideoActor());
        _info_cmt= (isEmptyStr(mCardData.getVideoActress()))       ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_actress))        + ": " + VtnUtils.formatHTML(mCardData.getVideoActress());
        _info_cmt= (isEmptyStr(mCardData.getVideoComedian()))      ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_comedian))        + ": " + VtnUtils.formatHTML(mCardData.getVideoComedian());
        _info_cmt= (isEmptyStr(mCardData.getVideoDirector()))      ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_director))        + ": " + VtnUtils.formatHTML(mCardData.getVideoDirector());
        _info_cmt= (isEmptyStr(mCardData.getVideoMusicDirector())) ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_music_director)) + ": " + VtnUtils.formatHTML(mCardData.getVideoMusicDirector());
        _info_cmt= (isEmptyStr(mCardData.getVideoSinger()))        ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_singer))         + ": " + VtnUtils.formatHTML(mCardData.getVideoSinger());
        _info_cmt= (isEmptyStr(mCardData.getVideoGenre()))         ? _info_cmt : ((isEmptyStr(_info_cmt)) ? "" : _info_cmt + "\n") + VtnUtils.formatHTML(mContext.getString(R.string.vstr_genre))          + ": " + VtnUtils.formatHTML(mCardData.getVideoGenre());
        return _info_cmt;
    }
}

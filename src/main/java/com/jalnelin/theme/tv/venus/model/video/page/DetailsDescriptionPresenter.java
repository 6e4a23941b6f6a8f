/*
 * Fills the title, subtitle and body of a Leanback details description from a VtnVideoData or
 * VtnMovieData item, and clears all three for any other item. The subtitle is a " | "-joined tag
 * line of language and formatted duration, with a rating added for movies. For videos it is shown
 * only when the vtn_can_show_video_card_tag_line resource is true. The body is the item's
 * description or, when there is none, one line per credit, shortened by getWordWrapSubstring.
 * isEmptyStr decides which fields count as present.
 */
package com.jalnelin.theme.tv.venus.model.video.page;

import android.content.Context;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    /**
     * Used only to read resources: the tag-line flag and the label strings.
     */
    private final Context mContext;

    public DetailsDescriptionPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onBindDescription(ViewHolder holder, Object item) {

        // A null item fails both instanceof tests and lands in the clearing branch, so text from
        // an earlier bind is removed.
        if(item instanceof VtnVideoData) {

            VtnVideoData videoData = (VtnVideoData)item;

            if(videoData !=null ) {
                holder.getTitle().setText(VtnUtils.formatHTML(videoData.getTitle()));
                // When the flag is false, setText is never called on the subtitle, so it keeps
                // whatever text it already had.
                if(mContext.getResources().getBoolean(R.bool.vtn_can_show_video_card_tag_line)) {
                    holder.getSubtitle().setText(getVideoTagLine(videoData));
                }

                String videoDesc  = getVideoDesc(mContext, videoData);
                holder.getBody().setText(getWordWrapSubstring(videoDesc));
            }

        } else if( item instanceof VtnMovieData ) {

            VtnMovieData movieData = (VtnMovieData) item;
            holder.getTitle().setText(VtnUtils.formatHTML(movieData.getTitle()));
            holder.getSubtitle().setText(getMovieTagLine(mContext,movieData));

            String movieDesc  = getMovieDesc(mContext, movieData);
            holder.getBody().setText(getWordWrapSubstring(movieDesc));

        } else  {
            holder.getTitle().setText("");
            holder.getSubtitle().setText("");
            holder.getBody().setText("");
        }

    }

    /**
     * Null text, text under 50 characters, and text of 200 characters or fewer come back
     * unchanged. Longer text is cut to between 200 and 250 characters, preferring the spot just
     * after the first space at or beyond index 200.
     */
    private String getWordWrapSubstring(String item) {
        int max_desc_length = 250;

        if(item==null) return item;
        if(item.length()<50) return item;

        // Example for 300 characters: a space at 220 gives space_index 221, so the cut is at 221
        // plus "...". A space at 260 gives a cut at 250. A space at 295 falls within the last ten
        // characters, so the text is kept whole. With no such space, indexOf gives -1, space_index
        // becomes 0, and the cut falls at 200.
        int space_index = item.indexOf(" ",(max_desc_length-50))+1;
        if(space_index<0) return item;
        if(space_index>item.length()-10) return item;

        String new_subtr = item.substring(0, Math.min(item.length(), Math.max(200,Math.min(max_desc_length,space_index))));
        if(new_subtr==null) return item;
        // "..." is appended only when something was actually cut off.
        if(item.length()>new_subtr.length()) {
            new_subtr += "...";
        }
        return new_subtr;
    }

    /**
     * The literal "null", in any case, also counts as empty, so such values are neither shown nor
     * given a separator.
     */
    private boolean isEmptyStr(String item) {
        return ((item == null)|| ("".equals(item)) || ("null".equalsIgnoreCase(item)));
    }

    private String getMovieTagLine(Context context,VtnMovieData movieData) {

        String tagLine = "";
        if(!isEmptyStr(movieData.getVideoLanguage())) {
            // " | " is added only when an earlier part exists, so missing fields leave no stray
            // bars. For example, only language "English" and rating "4" give "English | 4"
            // followed by the ratings label.
            if(!isEmptyStr(tagLine)) tagLine += " | ";
            tagLine = tagLine + VtnUtils.formatHTML(movieData.getVideoLanguage());
        }
        // Presence is tested on the raw duration, but the formatted duration is what gets shown.
        if(!isEmptyStr(movieData.getVideoDuration())) {
            if(!isEmptyStr(tagLine)) tagLine += " | ";
            tagLine = tagLine + VtnUtils.formatHTML(movieData.getVideoDurationFormatted());
        }
        if(!isEmptyStr(movieData.getVideoRating())) {
            if(!isEmptyStr(tagLine)) tagLine += " | ";
            tagLine = tagLine + VtnUtils.formatHTML(movieData.getVideoRating()) + " " + VtnUtils.formatHTML(context.getString(R.string.vstr_ratings));
        }
        return tagLine;
    }

    private String getMovieDesc(Context context,VtnMovieData movieData) {

        String desc = "";
        // A non-empty description is returned on its own, and the credit lines below are built
        // only as a fallback.
        if(!isEmptyStr(movieData.getDescription())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(movieData.getDescription());
            return desc;
        }

        // Each credit present adds a "Label: value" line, joined by newlines in the fixed order
        // actor, actress, comedian, director, music director, singer, genre. With none present,
        // the result is an empty string.
        if(!isEmptyStr(movieData.getVideoActor())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_actor)) + ": " + VtnUtils.formatHTML(movieData.getVideoActor()) ;
        }
        if(!isEmptyStr(movieData.getVideoActress())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_actress)) + ": " + VtnUtils.formatHTML(movieData.getVideoActress()) ;
        }
        if(!isEmptyStr(movieData.getVideoComedian())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_comedian)) + ": " + VtnUtils.formatHTML(movieData.getVideoComedian()) ;
        }
        if(!isEmptyStr(movieData.getVideoDirector())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_director)) + ": " + VtnUtils.formatHTML(movieData.getVideoDirector()) ;
        }
        if(!isEmptyStr(movieData.getVideoMusicDirector())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_music_director)) + ": " + VtnUtils.formatHTML(movieData.getVideoMusicDirector()) ;
        }
        if(!isEmptyStr(movieData.getVideoSinger())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_singer)) + ": " + VtnUtils.formatHTML(movieData.getVideoSinger()) ;
        }
        if(!isEmptyStr(movieData.getVideoGenre())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_genre)) + ": " + VtnUtils.formatHTML(movieData.getVideoGenre()) ;
        }

        return desc;
    }

    /**
     * Same rules as getMovieTagLine, but without the rating part.
     */
    private String getVideoTagLine(VtnVideoData videoData) {

        String tagLine = "";
        if(!isEmptyStr(videoData.getVideoLanguage())) {
            if(!isEmptyStr(tagLine)) tagLine += " | ";
            tagLine = tagLine + VtnUtils.formatHTML(videoData.getVideoLanguage());
        }
        if(!isEmptyStr(videoData.getVideoDuration())) {
            if(!isEmptyStr(tagLine)) tagLine += " | ";
            tagLine = tagLine + VtnUtils.formatHTML(videoData.getVideoDurationFormatted());
        }
        return tagLine;
    }

    /**
     * Same rules as getMovieDesc: the description alone if present, otherwise credit lines in the
     * same order.
     */
    private String getVideoDesc(Context context,VtnVideoData videoData) {

        String desc = "";
        if(!isEmptyStr(videoData.getDescription())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(videoData.getDescription());
            return desc;
        }

        if(!isEmptyStr(videoData.getVideoActor())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_actor)) + ": " + VtnUtils.formatHTML(videoData.getVideoActor()) ;
        }
        if(!isEmptyStr(videoData.getVideoActress())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_actress)) + ": " + VtnUtils.formatHTML(videoData.getVideoActress()) ;
        }
        if(!isEmptyStr(videoData.getVideoComedian())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_comedian)) + ": " + VtnUtils.formatHTML(videoData.getVideoComedian()) ;
        }
        if(!isEmptyStr(videoData.getVideoDirector())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_director)) + ": " + VtnUtils.formatHTML(videoData.getVideoDirector()) ;
        }
        if(!isEmptyStr(videoData.getVideoMusicDirector())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_music_director)) + ": " + VtnUtils.formatHTML(videoData.getVideoMusicDirector()) ;
        }
        if(!isEmptyStr(videoData.getVideoSinger())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_singer)) + ": " + VtnUtils.formatHTML(videoData.getVideoSinger()) ;
        }
        if(!isEmptyStr(videoData.getVideoGenre())) {
            if(!isEmptyStr(desc)) desc += "\n";
            desc=desc + VtnUtils.formatHTML(context.getString(R.string.vstr_genre)) + ": " + VtnUtils.formatHTML(videoData.getVideoGenre()) ;
        }

        return desc;
    }

}

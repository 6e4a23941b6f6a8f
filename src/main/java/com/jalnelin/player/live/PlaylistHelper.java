/*
 * Static helpers that show single-choice AlertDialogs for the HLS player's settings and report the
 * pick through a callback. Each picker builds a label array and marks the current choice. It
 * dismisses on the first tap and maps the tapped index back to a value. The language and bitrate
 * pickers reserve index 0 for Off and Auto.
 */
package com.jalnelin.player.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.exoplayer.hls.Variant;
import com.jalnelin.player.model.SubtitleTrack;

import java.util.ArrayList;
import java.util.List;

/** The HLS player's pickers: subtitles or quality, the subtitle language, the highest bitrate. */
public final class PlaylistHelper {

    private PlaylistHelper() {}

    public static final class SelectionDialog {

        public interface TrackModeCallback {
            void onSubtitleOptionSelected();
            void onQualityOptionSelected();
        }

        public interface LanguageCallback {
            /** A track's code, or "NONE" for subtitles off. */
            void onLanguageSelected(String language);
        }

        public interface BitrateCallback {
            /** The highest bitrate allowed, 0 for no cap. */
            void onBitrateSelected(int maxBitrate);
        }

        private SelectionDialog() {}

        private static void show(Context context, String title, String[] items, int checked,
                                 DialogInterface.OnClickListener onPick) {
            // A checked index of -1 leaves no row selected.
            new AlertDialog.Builder(context).setTitle(title)
                    .setSingleChoiceItems(items, checked, onPick).show();
        }

        public static void showTrackModePicker(Context context, final TrackModeCallback callback,
                                               boolean hasQuality, boolean hasSubtitles) {
            final List<String> items = new ArrayList<>();
            // Subtitles is listed before Quality; with both flags false, the dialog has no rows.
            if (hasSubtitles) items.add("Subtitles");
            if (hasQuality) items.add("Quality");
            show(context, "Settings", items.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dispatch goes by label, so any row that is not Subtitles means Quality.
                    if ("Subtitles".equals(items.get(which))) callback.onSubtitleOptionSelected();
                    else callback.onQualityOptionSelected();
                }
            });
        }

        public static void showLanguagePicker(Context context, final List<SubtitleTrack> tracks, String current,
                                              final LanguageCallback callback) {
            int n = tracks == null ? 0 : tracks.size();
            // One extra slot: index 0 is Off, and track i sits at i + 1.
            String[] items = new String[n + 1];
            items[0] = "Off";
            // "NONE" selects Off; a null or unmatched current value leaves checked at -1.
            int checked = "NONE".equals(current) ? 0 : -1;
            for (int i = 0; i < n; i++) {
                items[i + 1] = tracks.get(i).getLanguage();
                // Codes match case-insensitively; if two tracks share a code, the later one is
                // marked.
                if (tracks.get(i).getCode() != null && tracks.get(i).getCode().equalsIgnoreCase(current)) checked = i + 1;
            }
            show(context, "Subtitles", items, checked, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Undoes the shift, so which = 2 returns the code of tracks.get(1).
                    callback.onLanguageSelected(which == 0 ? "NONE" : tracks.get(which - 1).getCode());
                }
            });
        }

        public static void showBitratePicker(Context context, final List<Variant> variants, int maxBitrate,
                                             final BitrateCallback callback) {
            int n = variants == null ? 0 : variants.size();
            String[] items = new String[n + 1];
            items[0] = "Auto";
            int checked = maxBitrate <= 0 ? 0 : -1;
            for (int i = 0; i < n; i++) {
                int bitrate = variants.get(i).format.bitrate;
                // Integer division truncates: 1500000 bps shows as 1500 kbps, and 800999 shows as
                // 800 kbps.
                items[i + 1] = (bitrate / 1000) + " kbps";
                // Only an exact bitrate match is marked; a cap that falls between variants leaves
                // no row selected.
                if (bitrate == maxBitrate) checked = i + 1;
            }
            show(context, "Quality", items, checked, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Returns the variant's exact bitrate rather than the rounded label, or 0 for
                    // Auto.
                    callback.onBitrateSelected(which == 0 ? 0 : variants.get(which - 1).format.bitrate);
                }
            });
        }
    }
}

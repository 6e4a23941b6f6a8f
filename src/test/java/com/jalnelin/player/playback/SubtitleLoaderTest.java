/*
 * Parses SRT text with mixed CRLF and LF line ends, a dot or comma before the milliseconds, a
 * two-line cue and a block without a timing line, then checks the text shown at given times, with
 * overlapping cues joined by a newline.
 */
package com.jalnelin.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

public class SubtitleLoaderTest {

    private static final String SRT = "1\r\n00:00:02,000 --> 00:00:05,000\r\nFirst\r\n\r\n"
            + "2\n00:00:04.500 --> 00:00:07,250\nSecond\nline two\n\n"
            + "bad block without timing\n\n"
            + "3\n01:02:03,004 --> 01:02:04,000\nLate\n";

    @Test
    public void cuesShowFromTheirStartUntilTheirEnd() {
        List<SubtitleLoader.Cue> cues = SubtitleLoader.parse(SRT);
        assertEquals(3, cues.size());
        // 01:02:03,004 is 3 600 000 + 120 000 + 3 000 + 4 = 3 723 004 ms, and it is the third cue
        // because the untimed block is skipped.
        assertEquals(3723004, cues.get(2).start);
        assertNull(SubtitleLoader.textAt(cues, 1999));
        assertEquals("First", SubtitleLoader.textAt(cues, 2000));
        assertEquals("First\nSecond\nline two", SubtitleLoader.textAt(cues, 4600));
        assertEquals("Second\nline two", SubtitleLoader.textAt(cues, 5000));
        // End times are exclusive: at 7250 the second cue is gone, and the first ended at 5000.
        assertNull(SubtitleLoader.textAt(cues, 7250));
        assertEquals("Late", SubtitleLoader.textAt(cues, 3723500));
        assertNull(SubtitleLoader.textAt(null, 0));
    }
}

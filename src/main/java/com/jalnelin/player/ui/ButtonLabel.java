/*
 * An enum whose toString returns the glyph, so a constant can be put straight into a text label.
 */
package com.jalnelin.player.ui;

/** Labels of the play button, as glyphs of the player's icon font. */
public enum ButtonLabel {
    CENTERPLAY("\u25B6"),
    REPLAY("\u21BB");

    private final String glyph;

    ButtonLabel(String glyph) {
        this.glyph = glyph;
    }

    @Override
    public String toString() {
        return glyph;
    }
}

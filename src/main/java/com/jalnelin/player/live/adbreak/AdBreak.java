/*
 * Value object for one polled break: the id and the remaining seconds are fixed at construction,
 * while the parser fills adTags afterwards.
 */
package com.jalnelin.player.live.adbreak;

import java.util.ArrayList;
import java.util.List;

/**
 * A live ad break as the break poll reports it: its id, the ad tags it plays and the seconds left.
 */
public class AdBreak {

    public final String id;
    public final List<String> adTags = new ArrayList<>();
    public final int remainingSeconds;

    public AdBreak(String id, int remainingSeconds) {
        this.id = id;
        this.remainingSeconds = remainingSeconds;
    }
}

package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for ExoPlayer r1 (no registry serves it), the player engine the local player is built on: the constants and views the app names. The engine is not rebuilt. This view shows the current cues' text.
 */
public class SubtitleLayout extends TextView {
    public SubtitleLayout(Context context) {
        super(context);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One text, a line per cue; ExoPlayer paints each cue at its own position.
     */
    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.text);
            }
        }
        setText(text);
    }
}

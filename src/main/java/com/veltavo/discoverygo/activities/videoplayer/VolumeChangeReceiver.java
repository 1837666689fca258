/*
 * Broadcast receiver that turns volume-change broadcasts into mute state on its owning video
 * player activity.
 */
package com.veltavo.discoverygo.activities.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VolumeChangeReceiver extends BroadcastReceiver {
    final VideoPlayerBaseActivity activity;

    VolumeChangeReceiver(VideoPlayerBaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        // Mutes when the new stream volume is 0; expects the extra to be present as an Integer.
        activity.setPlayerMuted(((Integer) intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE")).intValue() == 0);
    }
}

package com.google.android.libraries.cast.companionlibrary.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Cast Companion Library, which no registry serves: the members the app calls, over the real Cast SDK types. No cast device is ever found here, so it never connects and playback calls fail as when disconnected. With no session, the media-button and noisy-audio broadcasts it receives change nothing.
 */
public class VideoIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

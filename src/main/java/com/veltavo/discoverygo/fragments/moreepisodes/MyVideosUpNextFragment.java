/*
 * Chooses the up-next video when playback starts from one of the user's own lists. The list type
 * passed at creation is read back in onCreate. When up-next is requested, the continue-watching
 * list or the watchlist held by the shared manager hub is searched for the now-playing id, and a
 * matching earlier entry is loaded by its self link. Any other list type, or no earlier entry
 * found, falls back to the base class's more-episodes loading.
 */
package com.veltavo.discoverygo.fragments.moreepisodes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.player.UpNextVideoFragment;
import com.veltavo.discoverygo.fragments.player.UpNextVideoRequestCallback;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.interfaces.api.IMediaContent;

public final class MyVideosUpNextFragment extends UpNextVideoFragment {
    public static final String BUNDLE_MYVIDEOS_TYPE = "myvideos_type";
    private MyVideosTypeEnum mMyVideosType;
    private String TAG = TagUtils.getTag(getClass());

    /**
     * The enum is stored as its string value, and onCreate turns it back with fromValue; the view
     * model uses the same "video_to_play" key as the other up-next fragments.
     */
    public static MyVideosUpNextFragment newInstance(VodVideoPlayerViewModel vodVideoPlayerViewModel, MyVideosTypeEnum type) {
        MyVideosUpNextFragment fragment = new MyVideosUpNextFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_to_play", vodVideoPlayerViewModel);
        bundle.putString("myvideos_type", type.getValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, "No arguments provided to " + TAG);
        } else {
            // requestUpNextVideo switches on this value, so it must be set here before any up-next
            // request.
            mMyVideosType = MyVideosTypeEnum.fromValue(bundle.getString("myvideos_type"));
        }
    }

    @Override
    protected final String getMoreEpisodesHref() {
        String linksHref = mNowPlayingVideo.getLinksHref(RelEnum.MORE_EPISODES);
        String.format("getMoreepisodesHref = %s", new Object[]{linksHref});
        return linksHref;
    }

    @Override
    protected final void requestUpNextVideo(UpNextVideoLoadedListener upNextVideoLoadedListener) {
        MyVideosItem myVideosForContent = null;
        // The up-next item is the one listed before the now-playing video
        switch (mMyVideosType) {
            case CONTINUE_WATCHING: {
                MyVideosManagerHub hub = MyVideosManagerHub.getInstance();
                String id = mNowPlayingVideo.getId();
                // The list holds media content, not MyVideosItem, so it is turned into an array of
                // that type and walked by index in search of the previous entry.
                IMediaContent[] items = hub.mContinueWatchingManager.getContinueWatching().toArray(new IMediaContent[0]);
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        if (TextUtils.equals(items[i].getId(), id)) {
                            if (i - 1 > 0) {
                                myVideosForContent = new MyVideosItem(items[i - 1]);
                            }
                            // The loop stops at the first id match, so a duplicate later in the
                            // list is never considered.
                            break;
                        }
                    }
                }
                break;
            }
            case WATCHLIST: {
                MyVideosManagerHub hub = MyVideosManagerHub.getInstance();
                String id = mNowPlayingVideo.getId();
                // The watchlist is searched the same way as continue-watching, with the entries
                // taken from the watchlist manager instead.
                IMediaContent[] items = hub.mWatchlistManager.getWatchlistItems().toArray(new IMediaContent[0]);
                for (int i = 0; i < items.length; i++) {
                    if (TextUtils.equals(items[i].getId(), id)) {
                        if (i - 1 > 0) {
                            myVideosForContent = new MyVideosItem(items[i - 1]);
                        }
                        break;
                    }
                }
                break;
            }
            // List types other than these two leave myVideosForContent null and take the default
            // path below.
            default:
                break;
        }
        // When an earlier list entry was found, its self href is loaded directly, and the early
        // return keeps the default more-episodes loader from also running.
        if (myVideosForContent != null) {
            String selfHref = myVideosForContent.getItem().getSelfHref();
            // The up-next video is reset to null before loading, and the loader field is created
            // once and reused on later requests.
            setUpNextVideo(null);
            if (mUpNextVideoTask == null) {
                mUpNextVideoTask = new ContentLoader2();
            }
            mUpNextVideoTask.loadVideo(getActivity(), selfHref, new UpNextVideoRequestCallback(this, upNextVideoLoadedListener));
            return;
        }
        // This is reached when no list entry was chosen, and it uses the same more-episodes
        // loading as the other up-next fragments.
        loadUpNextVideo(upNextVideoLoadedListener);
    }
}

/*
 * Live-stream player state: it adds no fields to the base model, reports itself as live, and its
 * model-based constructors always turn continuous play off. With no fields of its own, it parcels
 * exactly the base fields through the inherited writeToParcel.
 */
package com.veltavo.discoverygo.models.views.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.interfaces.IContentModel;

public class LiveVideoPlayerViewModel extends BaseVideoPlayerViewModel {

    public LiveVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart, boolean isAutoPlayed) {
        super(contentModel, isFinishAfterStart, isAutoPlayed, false);
    }

    public LiveVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart) {
        super(contentModel, isFinishAfterStart, false, false);
    }

    public LiveVideoPlayerViewModel(LiveVideoPlayerViewModel videoPlayerViewModel) {
        super(videoPlayerViewModel);
    }

    /**
     * Makes the base validate message read "Live Stream".
     */
    @Override
    public boolean isLiveVideo() { return true; }

    public LiveVideoPlayerViewModel(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through the Parcel constructor, so the result has no content model.
     */
    public static final Parcelable.Creator<LiveVideoPlayerViewModel> CREATOR = new Parcelable.Creator<LiveVideoPlayerViewModel>() {
        @Override
        public LiveVideoPlayerViewModel createFromParcel(Parcel in) {
            return new LiveVideoPlayerViewModel(in);
        }

        @Override
        public LiveVideoPlayerViewModel[] newArray(int size) {
            return new LiveVideoPlayerViewModel[size];
        }
    };
}

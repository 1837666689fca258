/*
 * Holds the state a video player screen needs to start playback: an id and self href taken from a
 * content model, a playable flag, launch flags for finishing after start, autoplay, continuous
 * play and roadblock, and the show the player was opened from. updateModel is the single path that
 * copies id, href and playable out of a content model, and both the model constructor and
 * setContentModel go through it. validate checks that href and id are present before playback.
 * Parcelling covers the eight plain fields in a fixed order but not the content model. Subclasses
 * decide isLiveVideo and supply the Parcelable creator.
 */
package com.veltavo.discoverygo.models.views.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.veltavo.discoverygo.models.api.interfaces.IContentModel;

public abstract class BaseVideoPlayerViewModel implements Parcelable, IVideoPlayerViewModel {

    private boolean mFinishAfterStart;
    private boolean mIsPlayable;
    private String mId;
    private String mSelfHref;
    private String mComingFromShowId; // When player is started from Show then it keeps showId
    private boolean mIsAutoPlayed; // Set true when it's auto played video
    private boolean mIsContinuousPlay;
    private boolean mIsRoadBlockInitiated;
    /**
     * Not written to the Parcel, so after unparcelling it is null and getPrimaryNetworkCode
     * returns null.
     */
    private IContentModel mContentModel;

    public String getId() { return mId; }
    public void setId(String id) { mId = id; }

    public String getComingFromShowId() { return mComingFromShowId; }
    public void setComingFromShowId(String showId) { mComingFromShowId = showId; }

    public String getSelfHref() { return mSelfHref; }
    public void setSelfHref(String selfHref) { mSelfHref = selfHref; }

    public boolean isFinishAfterStart() { return mFinishAfterStart; }
    public void setFinishAfterStart(boolean mFinishAfterStart) { this.mFinishAfterStart = mFinishAfterStart; }

    public boolean isAutoPlayed() { return mIsAutoPlayed; }
    public void setIsAutoPlayed(boolean isAutoPlayed) { this.mIsAutoPlayed = isAutoPlayed; }

    public boolean isContinuousPlay() { return mIsContinuousPlay; }
    public void setIsContinuousPlay(boolean isContinuousPlay) { this.mIsContinuousPlay = isContinuousPlay; }

    public boolean isPlayable() { return mIsPlayable; }
    public void setIsPlayable(boolean isPlayable) { this.mIsPlayable = isPlayable; }

    public boolean isRoadBlockInitiated() { return mIsRoadBlockInitiated; }
    public void setIsRoadBlockInitiated(boolean isRoadBlockInitiated) {this.mIsRoadBlockInitiated = isRoadBlockInitiated; }

    public String getPrimaryNetworkCode() {
        String primaryNetworkCode = null;
        // Returns null when there is no model or the model has no primary network.
        if (mContentModel != null && mContentModel.getPrimaryNetwork() != null) {
            primaryNetworkCode = mContentModel.getPrimaryNetwork().getCode();
        }
        return primaryNetworkCode;
    }

    /**
     * Checks href before id and reports only the first failure. getTrimmedLength treats
     * whitespace-only values as empty, so an id of "  " fails. A live model with a null href
     * throws "Live Stream Href bundle is null or empty".
     */
    public void validate() throws Exception {
        String reason = null;
        String itemType = isLiveVideo() ? "Live Stream" : "Video";
        if (getSelfHref() == null || TextUtils.getTrimmedLength(getSelfHref()) == 0) {
            reason = String.format("%s Href bundle is null or empty", itemType);
        } else if (getId() == null || TextUtils.getTrimmedLength(getId()) == 0) {
            reason = "Id bundle is null or empty";
        }

        if (reason != null) {
            throw new Exception(reason);
        }
    }

    /**
     * A null model clears the stored model but keeps the current id, href and playable flag.
     */
    public void updateModel(IContentModel contentModel) {
        mContentModel = contentModel;
        if (mContentModel != null) {
            setId(contentModel.getId());
            setSelfHref(contentModel.getSelfHref());
            setIsPlayable(contentModel.isPlayable());
        }
    }

    public BaseVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart, boolean isAutoPlayed, boolean isContinuousPlay) {
        // The model is applied first, then the flags, which the model does not touch.
        updateModel(contentModel);
        setFinishAfterStart(isFinishAfterStart);
        setIsAutoPlayed(isAutoPlayed);
        setIsContinuousPlay(isContinuousPlay);
    }

    public BaseVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart) {
        this(contentModel, isFinishAfterStart, false, false);
    }

    public BaseVideoPlayerViewModel() {
        setId(null);
        setSelfHref(null);
        setIsPlayable(false);
        setFinishAfterStart(false);
        setComingFromShowId(null);
        setIsAutoPlayed(false);
        setIsContinuousPlay(false);
        setIsRoadBlockInitiated(false);
    }

    /**
     * Reads in writeToParcel's order: id, href, finish-after-start, playable, source show id,
     * autoplay, continuous play, roadblock. Subclass fields follow these in the same Parcel.
     */
    public BaseVideoPlayerViewModel(Parcel in) {
        mId = in.readString();
        mSelfHref = in.readString();
        // The writer emits only 0 or 1, so the == 1 tests here and the != 0 tests below give the
        // same result.
        mFinishAfterStart = in.readByte() == 1;
        mIsPlayable = in.readByte() == 1;
        mComingFromShowId = in.readString();
        mIsAutoPlayed = in.readByte() == 0 ? false : true;
        mIsContinuousPlay = in.readByte() == 0 ? false : true;
        mIsRoadBlockInitiated = in.readByte() == 0 ? false : true;
    }

    /**
     * Copies every field, then sets the content model by reference. Because setContentModel runs
     * updateModel, a non-null model overwrites the id, href and playable flag just copied with the
     * model's own values.
     */
    public BaseVideoPlayerViewModel(BaseVideoPlayerViewModel baseVideoPlayerViewModel) {
        setId(baseVideoPlayerViewModel.getId());
        setSelfHref(baseVideoPlayerViewModel.getSelfHref());
        setIsPlayable(baseVideoPlayerViewModel.isPlayable());
        setFinishAfterStart(baseVideoPlayerViewModel.isFinishAfterStart());
        setComingFromShowId(baseVideoPlayerViewModel.getComingFromShowId());
        setIsAutoPlayed(baseVideoPlayerViewModel.isAutoPlayed());
        setIsContinuousPlay(baseVideoPlayerViewModel.isContinuousPlay());
        setIsRoadBlockInitiated(baseVideoPlayerViewModel.isRoadBlockInitiated());
        setContentModel(baseVideoPlayerViewModel.getContentModel());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; booleans are written as single bytes of 0 or 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mSelfHref);
        dest.writeByte((byte) (mFinishAfterStart ? 1 : 0));
        dest.writeByte((byte) (mIsPlayable ? 1 : 0));
        dest.writeString(mComingFromShowId);
        dest.writeByte((byte) (mIsAutoPlayed ? 1 : 0));
        dest.writeByte((byte) (mIsContinuousPlay ? 1 : 0));
        dest.writeByte((byte) (mIsRoadBlockInitiated ? 1 : 0));
    }

    public IContentModel getContentModel() { return mContentModel; }
    /**
     * Goes through updateModel, so setting a model also refreshes id, href and playable.
     */
    public void setContentModel(IContentModel contentModel) { updateModel(contentModel); }
}

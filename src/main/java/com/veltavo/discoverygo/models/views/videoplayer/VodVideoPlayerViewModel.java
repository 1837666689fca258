/*
 * On-demand player state that adds the source for the Up Next queue and, for curated lists, the
 * list id, and reports itself as not live. Its constructors chain down to the base model
 * constructor and then apply the Up Next settings. Parcelling writes the base fields first, then
 * the Up Next ordinal and the list id, and the Parcel constructor reads them back in that order.
 * The object can also be turned to and from JSON with the shared Gson instance.
 */
package com.veltavo.discoverygo.models.views.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.models.interfaces.ISerializable;
import com.veltavo.network.GsonUtility;

import java.io.Reader;

public class VodVideoPlayerViewModel extends BaseVideoPlayerViewModel implements ISerializable<VodVideoPlayerViewModel> {

    private UpNextType mUpNextType; // Knows where to take data for Up Next
    private String mCuratedlistId; // When UpNextType is CURATEDLIST then its id is stored here

    /**
     * Parcelled by ordinal, so inserting or reordering constants changes which value a given
     * number decodes to.
     */
    public enum UpNextType {
        MOREEPISODES,
        CURATEDLIST,
        MYVIDEOS_WATCHLIST,
        MYVIDEOS_CONTINUE_WATCHING,
        SHOW_PREVIEW
    }

    public UpNextType getUpNextType() { return mUpNextType; }
    public void setUpNextType(UpNextType upNextType) { mUpNextType = upNextType; }

    public String getCuratedlistId() { return mCuratedlistId; }
    public void setCuratedlistId(String curatedListId) { mCuratedlistId = curatedListId; }

    public VodVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart, UpNextType upNextType,
                                   String comingFromShowId, boolean isAutoPlayed, boolean isContinuousPlay) {
        // The base constructor receives false for autoplay and continuous play; the setters below
        // then apply the caller's values.
        super(contentModel, isFinishAfterStart);

        setUpNextType(upNextType);
        setComingFromShowId(comingFromShowId);
        setIsAutoPlayed(isAutoPlayed);
        setIsContinuousPlay(isContinuousPlay);
    }

    public VodVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart, UpNextType upNextType, String comingFromShowId) {
        this(contentModel, isFinishAfterStart, upNextType, comingFromShowId, false, false);
    }

    public VodVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart, UpNextType upNextType) {
        this(contentModel, isFinishAfterStart, upNextType, null);
    }

    /**
     * Forces CURATEDLIST with no source show id, and stores the list id after chaining.
     */
    public VodVideoPlayerViewModel(IContentModel contentModel, boolean isFinishAfterStart, String curatedlistId) {
        this(contentModel, isFinishAfterStart, UpNextType.CURATEDLIST);
        setCuratedlistId(curatedlistId);
    }

    public VodVideoPlayerViewModel(VodVideoPlayerViewModel vodVideoPlayerViewModel) {
        super(vodVideoPlayerViewModel);

        setUpNextType(vodVideoPlayerViewModel.getUpNextType());
        setCuratedlistId(vodVideoPlayerViewModel.getCuratedlistId());
    }

    @Override
    public boolean isLiveVideo() { return false; }

    public VodVideoPlayerViewModel(Parcel in) {
        super(in);
        // Looks the constant up by the ordinal written in writeToParcel; a number outside values()
        // throws ArrayIndexOutOfBoundsException.
        mUpNextType = UpNextType.values()[in.readInt()];
        mCuratedlistId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The Up Next type must be set before parcelling, since a null value throws
        // NullPointerException here; CURATEDLIST is written as 1.
        dest.writeInt(mUpNextType.ordinal());
        dest.writeString(mCuratedlistId);
    }

    public static final Parcelable.Creator<VodVideoPlayerViewModel> CREATOR = new Parcelable.Creator<VodVideoPlayerViewModel>() {
        @Override
        public VodVideoPlayerViewModel createFromParcel(Parcel in) {
            return new VodVideoPlayerViewModel(in);
        }

        @Override
        public VodVideoPlayerViewModel[] newArray(int size) {
            return new VodVideoPlayerViewModel[size];
        }
    };

    @Override
    public String toJson() {
        return GsonUtility.getGson().toJson(this);
    }

    @Override
    public VodVideoPlayerViewModel fromJson(String jsonString) {
        // Returns a new instance parsed from the JSON and leaves this one unchanged.
        return GsonUtility.getGson().fromJson(jsonString, VodVideoPlayerViewModel.class);
    }

    @Override
    public VodVideoPlayerViewModel fromJson(Reader reader) {
        return GsonUtility.getGson().fromJson(reader, VodVideoPlayerViewModel.class);
    }
}

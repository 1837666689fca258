/*
 * Wraps a parcelable video stream description: stream URLs, captions, cue points and vendor
 * attributes, whose ad breaks drive most of the logic. getAdBreaks is the single entry point to
 * the ad break list: it pulls the list from the vendor attributes, attaches tracking beacons once,
 * and feeds every ad query and time conversion. The conversions map stream time (ads included) to
 * content time (ads removed) and back, walking breaks in list order. The expiry time is parsed
 * lazily from the stream URL's token and cached in a transient field, so it is recomputed after
 * the object crosses a parcel.
 */
package com.veltavo.discoverygo.models.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.annimon.stream.Stream;
import com.veltavo.discoverygo.models.api.streams.VendorAttributes;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.enums.BeaconTypeEnum;
import com.veltavo.models.interfaces.api.IVideoStream;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.network.AdUtils;
import com.veltavo.network.BeaconUtility;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

public class VideoStream implements Parcelable, IVideoStream {
    public static final Parcelable.Creator<VideoStream> CREATOR = new Parcelable.Creator<VideoStream>() {
        @Override
        public final VideoStream createFromParcel(Parcel parcel) {
            return new VideoStream(parcel);
        }

        @Override
        public final VideoStream[] newArray(int size) {
            return new VideoStream[size];
        }
    };

    /**
     * Zero means "not yet parsed or unparsable"; only nonzero results are cached, so a failed
     * parse is retried on each call.
     */
    private transient long mExpiryTimestamp;
    private String parameterizedVideoViewUrl;
    private String TAG = TagUtils.getTag(getClass());
    /**
     * Equals 1000; despite the name it multiplies seconds into milliseconds and divides
     * milliseconds into seconds.
     */
    private final long MILLISECOND_TO_SECOND = TimeUnit.SECONDS.toMillis(1);
    private String streamUrl;
    private String ssdaiStreamUrl;
    private List<Caption> captions;
    private List<Integer> cuePoints;
    private VendorAttributes vendorAttributes;

    public VideoStream() {
    }

    /**
     * Field order here must match writeToParcel exactly. The expiry, the parameterized URL and the
     * beacon flag are not parcelled and start fresh.
     */
    protected VideoStream(Parcel parcel) {
        streamUrl = parcel.readString();
        ssdaiStreamUrl = parcel.readString();
        captions = new ArrayList<>();
        parcel.readList(captions, Caption.class.getClassLoader());
        cuePoints = new ArrayList<>();
        parcel.readList(cuePoints, Integer.class.getClassLoader());
        vendorAttributes = (VendorAttributes) parcel.readValue(VendorAttributes.class.getClassLoader());
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getSsdaiStreamUrl(){ return ssdaiStreamUrl;}

    public VendorAttributes getVendorAttributes() {
        return vendorAttributes;
    }

    public List<IAdBreak> getAdBreaks() {
        List<IAdBreak> adBreaks;

        // A null anywhere along the vendor attribute chain is caught and treated as having no ad
        // breaks.
        try {
            adBreaks = vendorAttributes.getUpLynk().getPreplay().getAdBreaks();
        } catch (NullPointerException e) {
            adBreaks = null;
        }
        // Runs before the empty-list substitution, so a missing list never marks beacons as
        // initialized.
        setupAdBeacons(adBreaks);
        if (adBreaks == null) {
            adBreaks = new ArrayList<>();
        }

        return adBreaks;
    }

    /**
     * Set after the first non-null list is processed, so beacons are attached at most once per
     * instance.
     */
    private boolean isAdBeaconsInitialized = false;

    private void setupAdBeacons(List<IAdBreak> adBreaks) {
        if (adBreaks == null || isAdBeaconsInitialized) {
            return;
        }
        Stream.of(adBreaks).forEach(adBreak -> {
            /**
             * Setup beacons for each ad break
             */
            adBreak.setImpressionBeacons(BeaconUtility.getAdBreakBeacons(adBreak, BeaconTypeEnum.AD_BREAK_IMPRESSION));
            /**
             * Setup beacons for each ad
             */
            if (adBreak.getAds() == null) {
                // Returns from this lambda only, skipping ads for this break while later breaks
                // still get processed.
                return;
            }
            Stream.of(adBreak.getAds()).forEach(ad -> {
                ad.setImpressionBeacons(BeaconUtility.getAdBeacons(ad, BeaconTypeEnum.AD_IMPRESSION));
                ad.setFirstQuartileBeacons(BeaconUtility.getAdBeacons(ad, BeaconTypeEnum.AD_FIRST_QUARTILE));
                ad.setMidpointBeacons(BeaconUtility.getAdBeacons(ad, BeaconTypeEnum.AD_MIDPOINT));
                ad.setThirdQuartileBeacons(BeaconUtility.getAdBeacons(ad, BeaconTypeEnum.AD_THIRD_QUARTILE));
                ad.setCompletionBeacons(BeaconUtility.getAdBeacons(ad, BeaconTypeEnum.AD_COMPLETE));
                ad.setClickThroughBeacon(BeaconUtility.getAdBeacons(ad, BeaconTypeEnum.AD_CLICK_THROUGH));
                ad.setClickTrackingBeacons(BeaconUtility.getAdBeacons(ad, BeaconTypeEnum.AD_CLICK_TRACKING));
            });
        });
        isAdBeaconsInitialized = true;
    }

    @Override
    public List<String> getVideoViewBeaconUrl() {
        return vendorAttributes.getUpLynk().getPreplay().getVideoViewUrl() != null
                ? vendorAttributes.getUpLynk().getPreplay().getVideoViewUrl()
                : new ArrayList<>();
    }

    @Override
    public String getParameterizedVideoViewUrl() {
        // Built once from the first video view URL and then reused; the braces are template
        // placeholders left for a later fill-in.
        if (Strings.isNullOrEmpty(parameterizedVideoViewUrl) && !getVideoViewBeaconUrl().isEmpty()) {
            parameterizedVideoViewUrl = getVideoViewBeaconUrl().get(0) +
                    "&ct={ct}&init={init}";
        }
        return parameterizedVideoViewUrl;
    }

    @Override
    public String getSessionId() {
        return vendorAttributes.getUpLynk().getPreplay().getSessionId();
    }

    @Override
    public boolean hasPreRoll() {
        return Stream.of(getAdBreaks()).anyMatch(adBreak -> AdUtils.isPrerollAdBreak(adBreak));
    }

    @Override
    public boolean hasPostRoll() {
        return Stream.of(getAdBreaks()).anyMatch(adBreak -> AdUtils.isPostrollAdBreak(adBreak));
    }

    public Caption getCaptionByType(Caption.CaptionFileType type) {
        // Returns the first caption whose type matches, or null if none does; type must be
        // non-null because equals is called on it.
        for (Caption c : captions) {
            if (type.equals(c.getFileType())) {
                return c;
            }
        }

        return null;
    }

    public List<Caption> getCaptions() {
        return captions;
    }

    /**
     * Lazily replaces a null list with an empty one, so callers can add to the returned list.
     */
    public List<Integer> getCuePoints() {
        if (cuePoints == null) {
            cuePoints = new ArrayList<>();
        }

        return cuePoints;
    }

    /**
     * An index outside the current ad break list is swallowed and nothing changes.
     */
    public void setAdBreakToInactive(final int adBreakIndex) {
        try {
            IAdBreak inactiveAdBreak = getAdBreaks().get(adBreakIndex);
            inactiveAdBreak.setActive(false);
        } catch (IndexOutOfBoundsException e) {
            String.format("Error accessing AdBreak with given index: %d", adBreakIndex);
        }
    }

    public void setSsdaiStreamUrl(String ssdaiStreamUrl) {
        this.ssdaiStreamUrl = ssdaiStreamUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(streamUrl);
        parcel.writeString(ssdaiStreamUrl);
        parcel.writeList(captions);
        parcel.writeList(cuePoints);
        parcel.writeValue(vendorAttributes);
    }

    public long getExpiryTimestamp() {
        // Example: a URL whose hdnts value is "st=100~exp=2000~acl=x" yields exp 2000, minus a 30
        // second margin gives 1970, stored as 1970000 ms.
        if (mExpiryTimestamp == 0 && streamUrl != null && !streamUrl.isEmpty()) {
            Uri uri = Uri.parse(streamUrl);
            if (uri != null) {
                String hdnts = uri.getQueryParameter("hdnts");
                if (hdnts != null && !hdnts.trim().isEmpty()) {
                    try {
                        String[] segments = hdnts.split("~");
                        if (segments.length > 0) {
                            for (String segment : segments) {
                                // Matching is case-insensitive because the segment is lowercased
                                // before both the prefix test and the prefix removal.
                                if (segment != null && segment.trim().toLowerCase().startsWith("exp=")) {
                                    mExpiryTimestamp = Long.parseLong(segment.trim().toLowerCase().replace("exp=", ""));
                                    mExpiryTimestamp -= 30;
                                    mExpiryTimestamp *= MILLISECOND_TO_SECOND;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        mExpiryTimestamp = 0;
                    }
                }
            }
        }

        return mExpiryTimestamp;
    }

    /**
     * Walks breaks while each starts strictly before the given time and keeps the last such one.
     * Example: 45000 ms gives 45 s; with breaks starting at 0, 40 and 100, the one at 40 is
     * returned if it is active and has positive duration. A time of zero or less returns null.
     */
    public IAdBreak getLastActiveAdBreak(long pTimeMillis) {
        IAdBreak item = null;
        long seconds = DateUtils.millisToSeconds(pTimeMillis);

        if (pTimeMillis > 0) {
            IAdBreak lastAdBreak = null;
            for (IAdBreak e : getAdBreaks()) {
                if (isCandidateAdBreak(seconds, e)) {
                    lastAdBreak = e;
                } else {
                    break;
                }
            }

            if (shouldSetLastAdBreakToCandidate(lastAdBreak)) {
                item = lastAdBreak;
            }
        }

        return item;
    }

    private boolean isCandidateAdBreak(long pTimeSeconds, IAdBreak pAdBreak) {
        return pTimeSeconds > pAdBreak.getStartTime();
    }

    private boolean shouldSetLastAdBreakToCandidate(IAdBreak pAdBreak) {
        return pAdBreak != null && pAdBreak.isActive() && pAdBreak.getDuration() > 0;
    }


    /**
     * Subtracts ad time before streamTime: full durations of breaks already ended, plus the
     * elapsed part of a break in progress. Example: breaks 0–30 and 100–160, stream time 130 gives
     * 30 + 30 removed, content time 70. The loop stops at the first break that has not yet
     * started.
     */
    public Double convertStreamTimeToContentTime(Double streamTime) {
        Double duration = 0D;
        ListIterator<IAdBreak> adBreaks = getAdBreaks().listIterator();
        while (adBreaks.hasNext()) {
            IAdBreak adBreak = adBreaks.next();
            if (streamTime >= adBreak.getEndTime()) {
                duration += adBreak.getDuration();
            }else if(streamTime > adBreak.getStartTime() && streamTime < adBreak.getEndTime()){
                duration += (streamTime - adBreak.getStartTime());
                break;
            }else{
                break;
            }
        }
        return (streamTime -= duration);
    }

    public Double convertStreamTimeToContentTimeInMs(Double streamTime) {
        // The Double variant keeps fractions, so 131500 ms becomes 131.5 s before conversion.
        Double contentTime = convertStreamTimeToContentTime(streamTime / MILLISECOND_TO_SECOND);
        return contentTime * MILLISECOND_TO_SECOND;
    }

    public long convertStreamTimeToContentTime(Long streamTime) {
        return convertStreamTimeToContentTime(streamTime.doubleValue()).longValue();
    }

    public long convertStreamTimeToContentTimeInMs(Long streamTime) {
        // Integer division truncates: 131500 ms becomes 131 s, converts to 71 s with the breaks
        // above, and returns 71000 ms.
        long contentTime = convertStreamTimeToContentTime(streamTime / MILLISECOND_TO_SECOND);
        return contentTime * MILLISECOND_TO_SECOND;
    }

    public Double convertContentTimeToStreamTime(Double contentTime) {
        ListIterator<IAdBreak> adBreaks = getAdBreaks().listIterator();
        while (adBreaks.hasNext()) {
            IAdBreak adBreak = adBreaks.next();
            // The comparison uses the already shifted value, so each earlier break pushes the
            // position past later starts. Example: content 80 with breaks 0–30 and 100–160 becomes
            // 110, then 170.
            if(contentTime > adBreak.getStartTime()) {
                contentTime += adBreak.getDuration();
            }
        }
        return contentTime;
    }

    public long convertContentTimeToStreamTimeInMs(Long contentTime) {
        // Truncates to whole seconds before converting, as in the stream-to-content millisecond
        // variant.
        long streamTime = convertContentTimeToStreamTime(contentTime / MILLISECOND_TO_SECOND);
        return streamTime * MILLISECOND_TO_SECOND;
    }

    public long convertContentTimeToStreamTime(Long contentTime) {
        return convertContentTimeToStreamTime(contentTime.doubleValue()).longValue();
    }

    /**
     * Both bounds are inclusive. Breaks ending before streamTime are skipped and the scan stops at
     * the first break starting after it.
     */
    public boolean isWithinAdBreak(Double streamTime) {
        ListIterator<IAdBreak> adBreaks = getAdBreaks().listIterator();
        while (adBreaks.hasNext()) {
            IAdBreak adBreak = adBreaks.next();
            if (streamTime > adBreak.getEndTime()) {
                continue;
            }else if (streamTime >= adBreak.getStartTime() && streamTime <= adBreak.getEndTime()) {
                return true;
            }else{
                break;
            }
        }
        return false;

    }

    /**
     * Applies the same inclusive bounds test as isWithinAdBreak, comparing a content time against
     * break start and end times.
     */
    public boolean isContentTimeWithinAdBreak(Double contentTime) {
        ListIterator<IAdBreak> adBreaks = getAdBreaks().listIterator();
        while (adBreaks.hasNext()) {
            IAdBreak adBreak = adBreaks.next();
            if (contentTime.doubleValue() > adBreak.getEndTime()) {
                continue;
            }else if (contentTime >= adBreak.getStartTime() && contentTime <= adBreak.getEndTime()) {
                return true;
            }else{
                break;
            }
        }
        return false;

    }

    @Override
    public boolean hasEmptyAdBreak() {
        return Stream.of(getAdBreaks()).anyMatch(adBreak -> AdUtils.isEmptyAdBreak(adBreak));
    }

    @Override
    public boolean hasEmptyPreRollAdBreak() {
        return Stream.of(getAdBreaks()).anyMatch(adBreak -> AdUtils.isEmptyAdBreak(adBreak) && AdUtils.isPrerollAdBreak(adBreak));
    }

    @Override
    public boolean hasEmptyPostRollAdBreak() {
        return Stream.of(getAdBreaks()).anyMatch(adBreak -> AdUtils.isEmptyAdBreak(adBreak) && AdUtils.isPostrollAdBreak(adBreak));
    }
}

/*
 * Holds the video and ad details sent to a Cast receiver. An instance is built from a content
 * model, then an auth token and stream URL are chained on, and the whole thing is converted to and
 * from JSON with Gson. toJSONObject parses the Gson output again into an org.json object. Equality
 * depends only on the video id.
 */
package com.veltavo.discoverygo.chromecast.models;

import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomReceiverData {

    /**
     * Transient, so Gson leaves it out of the serialized JSON.
     */
    private transient String TAG = TagUtils.getTag(getClass());

    private String videoId;
    private String adVideoId;
    private Integer seasonNumber;
    private Integer episodeNumber;
    private String csid;
    private String authToken;
    private String streamApiUrl;
    private Boolean isAdStitchedStream;

    /**
     * Private: instances come only from the static factories or from Gson.
     */
    private CustomReceiverData(String videoId, String adVideoId, Integer seasonNumber, Integer episodeNumber, String csid, Boolean isAdStitchedStream){
        this.videoId = videoId;
        this.adVideoId = adVideoId;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.csid = csid;
        this.isAdStitchedStream = isAdStitchedStream;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Returns this so setters can chain after createFromContentModel; Gson omits null fields by
     * default, so an unset token is absent from the JSON.
     */
    public CustomReceiverData setAuthToken(String authToken) {
        this.authToken = authToken;
        return (CustomReceiverData)this;
    }

    public CustomReceiverData setStreamApiUrl(String streamApiUrl) {
        this.streamApiUrl = streamApiUrl;
        return (CustomReceiverData)this;
    }

    public JSONObject toJSONObject() {
        JSONObject obj = null;

        // Returns null if the Gson output cannot be parsed as a JSONObject.
        try {
            obj = new JSONObject(toString());
        } catch (JSONException e) {
            e.getMessage();
        }

        return obj;
    }

    public static CustomReceiverData createFromContentModel(IVideoContentModel contentModel){
        // isAdStitchedStream is the inverse of isLiveVideo: a live video gives false and any other
        // video gives true. csid is taken from the ad site section id.
        return new CustomReceiverData(
                        contentModel.getId(),
                        contentModel.getAdVideoId(),
                        contentModel.getSeasonNumber(),
                        contentModel.getEpisodeNumber(),
                        contentModel.getAdSiteSectionId(),
                        !contentModel.isLiveVideo()
                );
    }

    public static CustomReceiverData createFromJsonString(String jsonString) throws JSONException {
        return new Gson().fromJson(jsonString, CustomReceiverData.class);
    }

    public static CustomReceiverData createFromJsonObject(JSONObject jsonObject) throws JSONException {
        return createFromJsonString(jsonObject.toString());
    }

    @Override
    public String toString(){
        return new Gson().toJson(this, CustomReceiverData.class);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CustomReceiverData){
            CustomReceiverData receiverData = (CustomReceiverData)obj;
            // Only videoId is compared, so two instances with different tokens or ad data are
            // equal when their ids match. Objects of other types fall back to Object.equals.
            return safeEquals(receiverData.videoId, videoId);
        }
        return super.equals(obj);
    }

    private boolean safeEquals(String a, String b){
        return  (a == null && b == null) || (a != null && a.equals(b)) || (b != null && b.equals(a));
    }
}

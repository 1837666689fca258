/*
 * Reads a season listing from the first element of a JSON array: the "all" key becomes a list of
 * Season objects and "episodes" becomes a single SeasonEpisode, both built with Gson. A missing
 * key leaves its field null, and any JSONException resets both fields to null instead of reaching
 * the caller.
 */
package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.Season;
import com.veltavo.discoverygo.models.api.SeasonEpisode;
import com.veltavo.discoverygo.util.TagUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonsParser {

    private static final String TAG = TagUtils.getTag(SeasonsParser.class);
    private List<Season> mAllSeasons;
    private SeasonEpisode mEpisodes;

    public List<Season> getAllSeasons() {
        return mAllSeasons;
    }

    public SeasonEpisode getEpisodes() {
        return mEpisodes;
    }

    public SeasonsParser(JSONArray jsonArray) throws JSONException {

        try {
            // An empty array throws here inside the try, so the parser ends with both getters
            // returning null.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                switch (key) {
                    case "all": {
                        JSONArray allSeasonsArray = jsonObject.getJSONArray(key);
                        // An empty "all" array leaves mAllSeasons null rather than an empty list,
                        // so callers check for null.
                        if (allSeasonsArray != null && allSeasonsArray.length() > 0) {
                            mAllSeasons = new ArrayList<>();
                            for (int j = 0; j < allSeasonsArray.length(); j++) {
                                JSONObject seasonObj = allSeasonsArray.getJSONObject(j);
                                if (seasonObj != null) {
                                    mAllSeasons.add(new Gson().fromJson(seasonObj.toString(), Season.class));
                                }
                            }
                        }
                        break;
                    }
                    case "episodes": {
                        JSONObject episodesObject = jsonObject.getJSONObject(key);
                        if (episodesObject != null) {
                            mEpisodes = new Gson().fromJson(episodesObject.toString(), SeasonEpisode.class);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // A failure in either key discards results already parsed from the other, so partial
            // data is never returned.
            mAllSeasons = null;
            mEpisodes = null;
        }
    }
}

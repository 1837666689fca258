/*
 * Builds a show page's model from the first object of a JSON array. The show and preview are
 * mapped by Gson from the first element of their arrays, the more-shows list goes to
 * MoreshowsParser, and the seasons go to SeasonsParser. Every field starts null and stays so when
 * its key is missing or its array is empty.
 */
package com.veltavo.discoverygo.models.api.parsers.pages;

import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.Moreshows;
import com.veltavo.discoverygo.models.api.Season;
import com.veltavo.discoverygo.models.api.SeasonEpisode;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.parsers.MoreshowsParser;
import com.veltavo.discoverygo.models.api.parsers.SeasonsParser;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPageParser {
	private static final String TAG = TagUtils.getTag(ShowPageParser.class);

	private Show mShow = null;
	private Moreshows mMoreshows = null;
	private List<Season> mAllSeasons = null;
	private Video mPreview = null;
	private SeasonEpisode mEpisodes = null;

	public Show getShow() {
		return mShow;
	}

	public Moreshows getMoreshows() {
		return mMoreshows;
	}

	public List<Season> getAllSeasons() {
		return mAllSeasons;
	}

	public Video getPreview() {
		return mPreview;
	}

	public SeasonEpisode getEpisodes() {
		return mEpisodes;
	}

	public ShowPageParser(JSONArray array) throws JSONException {
		try {
			JSONObject baseObj = array.getJSONObject(0);
			Iterator<String> keys = baseObj.keys();
			while (keys.hasNext()) {
				String head = keys.next();
				JSONArray list;
				JSONObject obj;
				switch (head) {
					case "show":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							if ((obj = list.getJSONObject(0)) != null) {
								// Round-trips through toString because Gson reads JSON text, not
								// org.json objects.
								mShow = new Gson().fromJson(obj.toString(), Show.class);
							}
						}
						break;
					case "moreshows":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							mMoreshows = new MoreshowsParser(list).getMoreshows();
						}
						break;
					case "seasons":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							// One SeasonsParser serves both fields, so the season list and the
							// episodes come from the same parsed array.
							SeasonsParser seasonsParser = new SeasonsParser(list);
							mAllSeasons = seasonsParser.getAllSeasons();
							mEpisodes = seasonsParser.getEpisodes();
						}
						break;
					case "preview":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							if ((obj = list.getJSONObject(0)) != null) {
								mPreview = new Gson().fromJson(obj.toString(), Video.class);
							}
						}
						break;
				}
			}
		} catch (JSONException e) {
			// Any JSONException clears all five fields, so a caller never sees a page that was
			// only partly parsed.
			mShow = null;
			mMoreshows = null;
			mAllSeasons = null;
			mPreview = null;
			mEpisodes = null;
		}
	}
}

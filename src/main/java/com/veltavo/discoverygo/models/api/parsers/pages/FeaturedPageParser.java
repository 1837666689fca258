/*
 * Turns the first object of a JSON array into a featured item and several editorial collections.
 * Each recognised key's array is handed to FeaturedParser or EditorialCollectionParser. All
 * parsing happens in the constructor, so the getters and has-checks only read its results
 * afterwards. A field stays null when its key is absent, its array is empty or parsing stops
 * early. hasContinueWatchingItems is the exception: it asks the shared continue-watching manager
 * rather than anything parsed here.
 */
package com.veltavo.discoverygo.models.api.parsers.pages;

import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.Featured;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;
import com.veltavo.discoverygo.models.api.parsers.FeaturedParser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedPageParser {
	private static final String TAG = TagUtils.getTag(FeaturedPageParser.class);

	private Featured mFeatured;
	/**
	 * Each collection is filled from the matching key's array in the constructor and stays null
	 * otherwise.
	 */
	private EditorialCollection mRecent, mShortform, mRecommended, mPopular, mWatchMore;

	public Featured getFeatured() {
		return mFeatured;
	}

	public EditorialCollection getRecent() {
		return mRecent;
	}

	public EditorialCollection getShortform() {
		return mShortform;
	}

	public EditorialCollection getRecommended() {
		return mRecommended;
	}

	public EditorialCollection getPopular() {
		return mPopular;
	}

	public EditorialCollection getWatchMore() {
		return mWatchMore;
	}

	/**
	 * Null-safe check to use before reading items: true only when the collection was parsed and
	 * holds at least one item.
	 */
	public boolean hasPopularItems() {
		return mPopular != null && mPopular.getItems() != null && mPopular.getItems().size() > 0;
	}

	public boolean hasShortformItems() {
		return mShortform != null && mShortform.getItems() != null && mShortform.getItems().size() > 0;
	}

	public boolean hasWatchMoreItems() {
		return mWatchMore != null && mWatchMore.getItems() != null && mWatchMore.getItems().size() > 0;
	}

	public boolean hasContinueWatchingItems(){
		return !MyVideosManagerHub.getContinueWatchingManager().isEmpty();

	}

	public FeaturedPageParser(JSONArray array) throws JSONException {
		try {
			// An empty array makes getJSONObject(0) throw, which drops to the catch with nothing
			// set. Keys not listed in the switch are skipped.
			JSONObject baseObj = array.getJSONObject(0);
			Iterator<String> keys = baseObj.keys();
			while (keys.hasNext()) {
				String head = keys.next();
				JSONArray list;
				switch (head) {
					case "featured":
						// getJSONArray throws JSONException when the value is not an array, ending
						// the loop through the catch below.
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							mFeatured = new FeaturedParser(list).getFeatured();
						}
						break;
					case "recent":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							mRecent = new EditorialCollectionParser(list).getCollection();
						}
						break;
					case "shortform":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							mShortform = new EditorialCollectionParser(list).getCollection();
						}
						break;
					case "recommended":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							mRecommended = new EditorialCollectionParser(list).getCollection();
						}
						break;
					case "popular":
						list = baseObj.getJSONArray(head);
						if (list != null && list.length() > 0) {
							mPopular = new EditorialCollectionParser(list).getCollection();
						}
						break;
				}
			}
		} catch (JSONException e) {
			// Only the featured item and recent collection are cleared here. Collections assigned
			// from keys read before the failure keep their values.
			mFeatured = null;
			mRecent = null;
		}
	}
}

/*
 * Wraps a list of SearchResult entries and a total hit count over the ContentModel fields. They
 * are parcelled as superclass state, then the list, then the count.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResults extends ContentModel {

	//region Fields & Getters
	public List<SearchResult> getSearchResults() {return results;}

	private List<SearchResult> results;

	private int                totalHits;

	public int getTotalHits() {return totalHits;}
	//endregion

    public SearchResults() {
        super();
    }

	@Override
	public int describeContents() {return 0;}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(results);
        dest.writeInt(totalHits);
	}

    protected SearchResults(Parcel in) {
        super(in);
        // readList appends, so a fresh list is created first. Each entry is rebuilt with the
        // SearchResult class loader before the count is read.
        results = new ArrayList<>();
        in.readList(results, SearchResult.class.getClassLoader());
        totalHits = in.readInt();
    }

	public static final Parcelable.Creator<SearchResults> CREATOR = new Parcelable.Creator<SearchResults>() {
		@Override
		public SearchResults createFromParcel(final Parcel in) {return new SearchResults(in);}

		@Override
		public SearchResults[] newArray(final int size) {return new SearchResults[size];}
	};
}

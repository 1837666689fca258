/*
 * Parcelable copy of a hypermedia link with rel, href, method and type, built from any ILink or
 * from a rel and href pair.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.interfaces.api.ILink;

public class Link implements Parcelable, ILink {

    private String rel;
    private String href;
    private String method;
    private String type;

    /**
     * The source must be non-null because its getters are called directly.
     */
    public Link(ILink link) {
        rel = link.getRel();
        href = link.getHref();
        type = link.getType();
        method = link.getMethod();
    }

    /**
     * Only rel and href are set; method and type stay null.
     */
    protected Link(String rel, String href) {
        this.rel = rel;
        this.href = href;
    }

    /**
     * The stream order is rel, href, type, method, which differs from the order the fields are
     * declared in; it must match writeToParcel exactly, or values land in the wrong fields.
     */
    protected Link(Parcel in) {
        rel = in.readString();
        href = in.readString();
        type = in.readString();
        method = in.readString();
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    @Override
    public String getRel() {
        return rel;
    }

    @Override
    public String getHref() {
        return href;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads.
        dest.writeString(rel);
        dest.writeString(href);
        dest.writeString(type);
        dest.writeString(method);
    }
}

/*
 * Describes a network for the content model and implements INetworkInfo, so it can also be built
 * from any other INetworkInfo, including the SDK NetworkInfo through fromSdk. Raw API values are
 * stored as strings and converted on read: the air date through DateUtils, colors through
 * android.graphics.Color.parseColor, and logo links by filling URL template placeholders. All
 * fields, with the inherited ContentModel state first, travel through a parcel whose read order in
 * the Parcel constructor must match writeToParcel.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.enums.ColorEnum;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.models.api.NetworkInfo;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.INetworkInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Network extends ContentModel implements INetworkInfo {
    private String             airDate;
    private String             code;
    private String             color;
    private List<Image>        alternateImages;
    private List<Color>        alternateColors;
    private Boolean            primary;
    private int                rank;
    private VendorTags         vendorTags;
    private String             comScoreId;
    public List<CuratedListWithItems> items;

    /**
     * Copies only the air date and the primary flag from the given network; a null argument leaves
     * this object unchanged.
     */
    public void copyFrom(Network network) {
        if (null != network) {
            this.airDate = network.airDate;
            this.primary = network.primary;
        }
    }

    public List<Image> getAlternateImages() { return alternateImages; }

    /**
     * Returns the link of the first alternate image that is a GO_LOGO_IMAGE listed for the Android
     * platform, with {height} set to 100 and {width} removed. For example, a template
     * "h={height}&w={width}" becomes "h=100&w=". Returns an empty string when no image matches.
     */
    public String getLogoImageLink(RelEnum type){
        for (Image i: alternateImages){
            if(i.getTypeEnum()== TypeEnum.GO_LOGO_IMAGE && i.getPlatforms().contains(TypeEnum.PLATFORMS_ANDROID.getValue())){
                return i.getImage().getLinksHref(type).replace("{height}","100").replace("{width}","");
            }
        }
        return "";
    }

    public List<Color> getAlternateColors() { return alternateColors; }

    /**
     * Parses the color of the first alternate color whose type string equals the enum's value.
     * Returns -1 when none matches, which is also the value parseColor gives for opaque white
     * "#FFFFFF".
     */
    public int getColor(ColorEnum type) {
        for (Color color : alternateColors) {
            if (color.type.equals(type.getValue())) {
                return android.graphics.Color.parseColor(color.color);
            }
        }
        return -1;
    }

    @Override
    public Date getAirDate() {
        // The air date is kept as raw text and is parsed again on every call.
        return DateUtils.parseDate(airDate);
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setImage(com.veltavo.models.api.Image image) {

    }

    /**
     * Parses the color field on each call; parseColor throws IllegalArgumentException for text it
     * cannot read as a color.
     */
    public int getColor() { return android.graphics.Color.parseColor(color); }

    @Override
    public boolean isPrimary() {
        // A missing primary value counts as false.
        return primary != null && primary;
    }

    @Override
    public void setIsPrimary(boolean primary) {

    }

    public String getNielsenSubBrand(){
        return vendorTags != null ? vendorTags.getNielsenId() : null;
    }

    public String getComScoreId() { return this.comScoreId; }

    public int getRank() { return this.rank; }

    /**
     * Both logo URLs come from the inherited image and are null when there is no image.
     */
    public String getLogoGreyscaleUrl() {
        return getImage() != null ? getImage().getLogoGreyscaleUrl() : null;
    }

    public String getLogoColorUrl() {
        return getImage() != null ? getImage().getLogoColorUrl() : null;
    }

    @Override
    public Network getPrimaryNetwork() {
        return null;
    }

    public Network() { }

    /**
     * Copies only the air date, code and primary flag. The air date is stored as the Date's
     * toString text, which getAirDate later hands to DateUtils.parseDate.
     */
    public Network(INetworkInfo networkInfo) {
        super();
        if (networkInfo.getAirDate() != null) {
            this.airDate = networkInfo.getAirDate().toString();
        }
        this.code = networkInfo.getCode();
        this.primary = networkInfo.isPrimary();
    }

    protected Network(Parcel in) {
        super(in);
        airDate = in.readString();
        code = in.readString();
        color = in.readString();
        alternateImages = new ArrayList<>();
        in.readList(alternateImages, Image.class.getClassLoader());
        alternateColors = new ArrayList<>();
        in.readList(alternateColors, Color.class.getClassLoader());
        // The primary flag is written as a single byte, so a null flag is written as 0 and reads
        // back as false.
        primary = in.readByte() == 1;
        rank = in.readInt();
        vendorTags = (VendorTags) in.readValue(VendorTags.class.getClassLoader());
        comScoreId = in.readString();
	    items = new ArrayList<>();
	    in.readList(items, CuratedListWithItems.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(airDate);
        dest.writeString(code);
        dest.writeString(color);
        dest.writeList(alternateImages);
        dest.writeList(alternateColors);
        dest.writeByte((byte) (primary != null && primary ? 1 : 0));
        dest.writeInt(rank);
        dest.writeValue(vendorTags);
        dest.writeString(comScoreId);
	    dest.writeList(items);
    }

    public static final Parcelable.Creator<Network> CREATOR = new Parcelable.Creator<Network>() {
        @Override
        public Network createFromParcel(Parcel in) {
            return new Network(in);
        }

        @Override
        public Network[] newArray(int size) {
            return new Network[size];
        }
    };

    static INetworkInfo fromSdk(NetworkInfo networkInfo) {
        return new Network(networkInfo);
    }
}

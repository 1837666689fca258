/*
 * Checks that API models survive Gson parsing followed by a trip through a Parcel, and that a few
 * derived getters give the expected values. The helper parcelled writes a model into a fresh
 * Parcel, rewinds it and reads it back through the model's own CREATOR. Each assertion after a
 * call to parcelled therefore checks the copy read from the parcel, not the parsed original. The
 * caption and My Videos tests only parse JSON, then check getters computed from sparse input.
 */
package com.veltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.veltavo.discoverygo.models.api.Caption;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.myvideos.MyVideosContentItem;
import com.veltavo.discoverygo.models.api.settings.Entries;
import com.veltavo.tve.data.model.Product;
import com.veltavo.tve.data.model.ProductAttributes;
import com.veltavo.tve.data.model.ProductName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Models as the apps read them from the server and keep them in a bundle or an intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelParcelsTest {

    /**
     * Writes with flags 0, then builds the result from the same bytes through the given creator,
     * so any field that writeToParcel or the creator skips comes back unset.
     */
    private static <T extends Parcelable> T parcelled(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; without rewinding to 0, the creator
        // would start reading past everything written.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // Recycled only after the creator has finished reading from it.
        parcel.recycle();
        return read;
    }

    @Test
    public void settingsMessagesAndProductAttributesComeBackFromAParcel() {
        Gson gson = new Gson();
        // The JSON holds only what the assertions read: empty version and store objects, an events
        // batch frequency and a roadblock feature. The parsed Entries is parcelled before any
        // check.
        Entries settings = parcelled(gson.fromJson("{\"version\":{},\"store\":{},\"events\":{\"batchFrequencyInMs\":30000},"
                + "\"features\":{\"roadblock\":{\"enabled\":true,\"title\":\"Roadblock\"}}}", Entries.class), Entries.CREATOR);
        // 30000 coming back shows the nested events object kept its number across the round trip.
        assertEquals(30000, settings.getEvents().getBatchFrequencyInMs());
        assertTrue(settings.getFeatures().getRoadblock().getEnabled());
        assertEquals("Roadblock", settings.getFeatures().getRoadblock().getTitle());

        // This Entries has the same simple name as the settings Entries imported above, hence the
        // fully qualified name.
        com.veltavo.discoverygo.models.api.messages.Entries messages = parcelled(gson.fromJson("{\"messages\":{\"networksError\":\"No networks\"}}",
                com.veltavo.discoverygo.models.api.messages.Entries.class), com.veltavo.discoverygo.models.api.messages.Entries.CREATOR);
        assertEquals("No networks", messages.getMessageEntries().getNetworksError());

        // values()[0] takes the first ProductName constant, whichever it is; only the product's
        // name and the build number are asserted.
        ProductAttributes product = parcelled(new ProductAttributes(Product.DiscoveryAtve.INSTANCE, ProductName.values()[0], "scigo", "1.0", "7"),
                ProductAttributes.CREATOR);
        // Written as the DiscoveryAtve object, the product must come back with the name string
        // discovery-atve.
        assertEquals("discovery-atve", product.getProduct().getName());
        assertEquals("7", product.getBuildNumber());
    }

    @Test
    public void captionsOfAPlainFileTypeTakeItsMimeType() {
        // Only fileType is given, so getMimeType must derive the type from it: vtt gives text/vtt
        // and ttml gives application/ttaf+xml.
        Caption vtt = new Gson().fromJson("{\"fileType\":\"vtt\"}", Caption.class);
        Caption ttml = new Gson().fromJson("{\"fileType\":\"ttml\"}", Caption.class);
        assertEquals("text/vtt", vtt.getMimeType());
        assertEquals("application/ttaf+xml", ttml.getMimeType());
    }

    @Test
    public void aMyVideosEntryReadFromJsonHasNoImageNetworkOrPlayback() {
        // The entry has a type, id and name but no links or networks. Each getter below must
        // answer false or null for the missing data rather than throw.
        MyVideosContentItem entry = new Gson().fromJson("{\"type\":\"myvideos_video\",\"id\":\"v1\",\"name\":\"Pilot\"}", MyVideosContentItem.class);
        assertFalse(entry.isPlayable());
        assertNull(entry.getImageHref(RelEnum.IMAGE_16x9, 300));
        assertNull(entry.getPrimaryNetwork());
    }
}

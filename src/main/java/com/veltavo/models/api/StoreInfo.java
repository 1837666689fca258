/*
 * Groups the Google Play, iTunes and Amazon id containers of one item. The copy constructor passes
 * each source container through its setter, and each setter wraps its argument in a new
 * IdContainer, so a copy holds its own container objects.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IIdContainer;
import com.veltavo.models.interfaces.api.IStoreInfo;

public class StoreInfo implements IStoreInfo {
    private IdContainer googlePlay;
    private IdContainer iTunes;
    private IdContainer amazon;

    @Override
    public IIdContainer getGooglePlay() {
        return googlePlay;
    }

    @Override
    public IIdContainer getiTunes() {
        return iTunes;
    }

    @Override
    public IIdContainer getAmazon() {
        return amazon;
    }

    protected StoreInfo() {
    }

    /**
     * With a null source no setter runs and all three fields stay null, unlike a setter call with
     * null, which still stores a new container.
     */
    public StoreInfo(IStoreInfo source) {
        if (source != null) {
            setGooglePlay(source.getGooglePlay());
            setiTunes(source.getiTunes());
            setAmazon(source.getAmazon());
        }
    }

    public void setGooglePlay(IIdContainer googlePlay) {
        this.googlePlay = new IdContainer(googlePlay);
    }

    public void setiTunes(IIdContainer iTunes) {
        this.iTunes = new IdContainer(iTunes);
    }

    public void setAmazon(IIdContainer amazon) {
        this.amazon = new IdContainer(amazon);
    }
}

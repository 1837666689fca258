package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Image;
import com.veltavo.models.api.NetworkInfo;
import java.util.List;

public interface IMediaContent extends IContent {
    boolean isAuthenticated();

    List<? extends INetworkInfo> getNetworks();

    void setNetworks(List<NetworkInfo> networks);

    IImage getImage();

    void setImage(Image image);

    List<? extends IImageContainer> getAlternateImages();

    String getSocialUrl();

    List<? extends IGenre> getGenres();

    List<? extends ISubgenre> getSubgenres();
}

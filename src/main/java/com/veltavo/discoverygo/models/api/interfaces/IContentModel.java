package com.veltavo.discoverygo.models.api.interfaces;

import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IContent;
import com.veltavo.models.interfaces.api.IIdContainer;
import com.veltavo.models.interfaces.api.INameContainer;

/**
 * Interface shared between content items backed by a content model
 */
public interface IContentModel extends IContent, IIdContainer, INameContainer {

    /**
     * Get the TypeEnum
     *
     * @return TypeEnum
     */
    @Override
    TypeEnum getTypeEnum();

    /**
     * Get the href value for the 'self' link
     *
     * @return String self link
     */
    String getSelfHref();

    /**
     * Get the primary network type
     *
     * @return Network
     */
    Network getPrimaryNetwork();

    /**
     * @return True if the content allows playback, false otherwise
     */
    boolean isPlayable();

    /**
     * Get href value for a requested link. Can be null.
     *
     * @param relEnum LINKS rel type
     * @return String link
     */
    String getLinksHref(RelEnum relEnum);

    /**
     * Get href value for the requested image. Can be null.
     *
     * @param relEnum   IMAGE rel type
     * @param maxWidth  max expected image width
     * @return String image link
     */
    String getImageHref(RelEnum relEnum, int maxWidth);
}

/*
 * Collects the beacon fields shared by every beacon subclass: session and stream position from the
 * base class, content position, action, type, destination URL and a content descriptor. Subclasses
 * call this track first and then add their own data.
 */
package com.veltavo.models.beacons;

import com.veltavo.models.base.StreamPayloadBase;
import com.veltavo.models.enums.StreamTypeEnum;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.events.Content;
import com.veltavo.models.events.interfaces.IBeaconEventConfig;
import com.veltavo.models.events.interfaces.IContent;
import com.veltavo.models.interfaces.api.IMediaContent;

public class BeaconPayload extends StreamPayloadBase {

    private double contentPosition;
    protected String type;
    protected String destination;
    private IContent content;


    public void track(IBeaconEventConfig config) {
        super.track(config);
        this.contentPosition = config.getCurrentContentPosition();
        // action is declared higher in the hierarchy. Both action and type are stored as their
        // string values.
        this.action = config.getBeacon().getAction().getValue();
        this.type = config.getBeacon().getType().getValue();
        this.destination = config.getBeacon().getBeaconUrl();
        this.content = getContent(config.getMediaContent());
    }


    private IContent getContent(IMediaContent content) {
        // The content is built on the first call and cached, so later track calls keep the first
        // media item's id and type.
        if (this.content == null) {
            String id = content.getId();

            // Only types in getVodTypes map to VOD, so EPISODE gives VOD while SHOW or VIDEO give
            // NULL. LIVE is never chosen here.
            StreamTypeEnum ste = TypeEnum.getVodTypes().contains(content.getTypeEnum()) ? StreamTypeEnum.VOD : StreamTypeEnum.NULL;
            return (this.content = new Content(id, ste));
        } else {
            return this.content;
        }
    }
}

/*
 * Sends one beacon through the BeaconService from BeaconUtility, as the per-element action of
 * BeaconUtility.sendBeacons. It does not mark beacons sent; that is done by BeaconUtility's track
 * methods.
 */
package com.veltavo.network;

import com.annimon.stream.function.Consumer;
import com.veltavo.models.enums.BeaconTypeEnum;
import com.veltavo.models.interfaces.api.streams.IBeacon;

final class BeaconSendConsumer implements Consumer<IBeacon> {
    private BeaconSendConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(IBeacon beacon) {
        // Skips null beacons, a missing service, and beacons already flagged sent, except
        // AD_CLICK_TRACKING beacons, which go out again on every call.
        if ((beacon == null
                || beacon.isSent()
                && !beacon.getType().equals(BeaconTypeEnum.AD_CLICK_TRACKING))
                || BeaconUtility.getBeaconService() == null) {

            return;
        }

        // Failures are caught here so one bad beacon does not stop forEach from sending the rest
        // of the list.
        try {
            if (BeaconUtility.getBeaconService().sendBeacon(beacon)) {

                new StringBuilder(BEACON_SEND_SUCCESS_MESSAGE).append(beacon.toString());
            }
        } catch (Exception exception) {
            new StringBuilder(BEACON_SEND_ERROR_MESSAGE).append(beacon.toString());
        }
    }

    private static final BeaconSendConsumer instance = new BeaconSendConsumer();

    private static final String BEACON_SEND_SUCCESS_MESSAGE = "BeaconUtility.trySendBeacon: Beacon Fired! | ";
    private static final String BEACON_SEND_ERROR_MESSAGE = "BeaconUtility.trySendBeacon: Failed to send Beacon! |";
}

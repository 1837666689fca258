package com.veltavo.models.api;

/**
 * Object that represents the state of a player, with beacons set to suspended or not for VOD and LIVE.
 */
public class SuspendServerBeaconing {
    private boolean live;
    private boolean vod;

    /**
     * Gets live value.
     * @return true if beacons from LIVE events are suspended.
     *         false if beacons from LIVE events aren't suspended.
     */
    public boolean getLive() {
        return live;
    }

    /**
     * Sets live value.  If true, suspends beacons from LIVE events.  If false, unsuspends beacons from LIVE events.
     * @param live States whether beacons from LIVE events are suspended or not.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * Gets vod value.
     * @return true if beacons from VOD events are suspended.
     *         false if beacons from VOD events aren't suspended.
     */
    public boolean getVod() {
        return vod;
    }

    /**
     * Sets vod value.  If true, suspends beacons from VOD events.  If false, unsuspends beacons from VOD events.
     * @param vod States whether beacons from VOD events are suspended or not.
     */
    public void setVod(boolean vod) {
        this.vod = vod;
    }

    /**
     * Produces e.g. "live = true, vod = false" for logging.
     */
    @Override
    public String toString() {
        return "live = " + live + ", vod = " + vod;
    }

    /**
     * Both flags already default to false; setting them makes the no-suspension default explicit
     * for callers.
     */
    public static SuspendServerBeaconing defaultConfig() {
        SuspendServerBeaconing suspendServerBeaconing = new SuspendServerBeaconing();
        suspendServerBeaconing.setLive(false);
        suspendServerBeaconing.setVod(false);
        return suspendServerBeaconing;
    }
}

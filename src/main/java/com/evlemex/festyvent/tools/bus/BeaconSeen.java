/*
 * A sighting of a beacon, known by its uuid, major and minor, carrying the EventUid ids of this
 * build.
 */
package com.evlemex.festyvent.tools.bus;

import java.util.Date;

/**
 * A beacon that the device has seen.
 */
public class BeaconSeen extends EventUid {
    String beaconUuid;
    int major;
    int minor;
    String deviceId;
    Date timestamp;

    /**
     * Device id and timestamp are left unset here and filled in by their setters.
     */
    public BeaconSeen(String beaconUuid, int major, int minor) {
        this.beaconUuid = beaconUuid;
        this.major = major;
        this.minor = minor;
    }

    public String getBeaconUuid() {
        return beaconUuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}

package com.evlemex.festyvent.model.device;

/**
 * This device as registered with the server.
 */
public class DeviceServer {
    public String id;

    /**
     * The id is stored as given, null included.
     */
    public DeviceServer(String id) {
        this.id = id;
    }
}

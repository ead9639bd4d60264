package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.user.ServerUser;

/**
 * Asks for the server user to be saved on the device and posted to everyone.
 */
public class SaveServerUser {
    /**
     * The same object is held, not a copy, so later changes to it show here.
     */
    public ServerUser user;

    public SaveServerUser(ServerUser user) {
        this.user = user;
    }
}

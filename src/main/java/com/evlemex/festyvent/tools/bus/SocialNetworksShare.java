package com.evlemex.festyvent.tools.bus;

/**
 * Asks for something to be shared on a social network of the given type.
 */
public class SocialNetworksShare {
    /**
     * No range check: any int is kept, and whoever handles the request decides what it means.
     */
    int type;

    public SocialNetworksShare(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

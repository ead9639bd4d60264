package com.evlemex.festyvent.tools.bus;

/**
 * A link into the app naming what to open, posted sticky until it is consumed.
 */
public class DeepLink {
    private String current;

    public DeepLink(String current) {
        this.current = current;
    }

    public String getCurrent() {
        return current;
    }

    /**
     * Clears the link once used, so a sticky copy read again gives null.
     */
    public void removeCurrent() {
        current = null;
    }
}

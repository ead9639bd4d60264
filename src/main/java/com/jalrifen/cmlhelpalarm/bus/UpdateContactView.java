package com.jalrifen.cmlhelpalarm.bus;

/**
 * Tells the contacts page that the slot with this tag was stored and must be shown again.
 */
public class UpdateContactView {
    /**
     * Fixed at creation; the tag is the only state this notice carries.
     */
    private final String tag;

    public UpdateContactView(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

package com.jalrifen.cmlhelpalarm.bus;

/**
 * Asks WizardActivity to open the contacts picker for the slot with this tag.
 */
public class OpenContactsPicker {
    /**
     * Fixed at creation; the tag is the only state this request carries.
     */
    private final String tag;

    public OpenContactsPicker(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

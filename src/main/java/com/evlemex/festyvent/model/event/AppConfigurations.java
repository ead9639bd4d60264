package com.evlemex.festyvent.model.event;

/**
 * Remote configuration; a null field leaves the app's own resource value in force.
 */
public class AppConfigurations {
    public String durationText;
    /**
     * Boxed, so a missing value stays null rather than false.
     */
    public Boolean performanceNewViewEnabled;
}

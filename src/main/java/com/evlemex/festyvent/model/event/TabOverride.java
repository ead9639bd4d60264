package com.evlemex.festyvent.model.event;

/**
 * A tab's own settings, handed to the tab's adapter; none are read yet.
 */
public class TabOverride {
}

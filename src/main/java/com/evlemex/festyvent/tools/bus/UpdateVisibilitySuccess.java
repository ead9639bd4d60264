package com.evlemex.festyvent.tools.bus;

/**
 * The find-me visibility is saved.
 */
public class UpdateVisibilitySuccess {
}

package com.evlemex.festyvent.tools.bus;

/**
 * The find-me visibility could not be saved.
 */
public class UpdateVisibilityError {
}

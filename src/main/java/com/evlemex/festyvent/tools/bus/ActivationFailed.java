package com.evlemex.festyvent.tools.bus;

/**
 * A shared schedule could not be activated.
 */
public class ActivationFailed {
}

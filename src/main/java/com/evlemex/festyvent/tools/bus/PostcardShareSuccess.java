package com.evlemex.festyvent.tools.bus;

/**
 * A postcard was shared.
 */
public class PostcardShareSuccess {
}

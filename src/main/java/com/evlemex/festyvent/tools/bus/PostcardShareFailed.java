package com.evlemex.festyvent.tools.bus;

/**
 * A postcard could not be uploaded or shared.
 */
public class PostcardShareFailed {
}

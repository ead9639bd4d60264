package com.evlemex.festyvent.model.shareFavourites;

/**
 * No share token could be had.
 */
public class ShareTokenRequestFailed {
}

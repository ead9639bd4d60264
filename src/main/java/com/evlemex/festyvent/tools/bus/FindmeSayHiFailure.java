package com.evlemex.festyvent.tools.bus;

/**
 * The say-hi did not reach the server.
 */
public class FindmeSayHiFailure {
}

package com.evlemex.festyvent.tools.bus;

/**
 * The say-hi reached the server.
 */
public class FindmeSayHiSuccess {
}

package com.evlemex.festyvent.tools.net;

/**
 * A server call failed: the HTTP status of the reply, or -1 when no reply came.
 */
public class NetException extends Exception {
    public int resultCode;

    public NetException(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }
}

package com.evlemex.festyvent.tools.bus;

/**
 * The postcard is uploaded for Twitter under this code.
 */
public class PostcardTwitterUploadSuccess {
    public String code;

    public PostcardTwitterUploadSuccess(String code) {
        this.code = code;
    }
}

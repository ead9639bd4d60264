package com.evlemex.festyvent.tools.bus;

/**
 * The postcard is uploaded for email under this code.
 */
public class PostcardEmailUploadSuccess {
    /**
     * Stored as given; a null or empty code is not rejected here.
     */
    public String code;

    public PostcardEmailUploadSuccess(String code) {
        this.code = code;
    }
}

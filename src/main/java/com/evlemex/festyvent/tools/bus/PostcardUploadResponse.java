package com.evlemex.festyvent.tools.bus;

/**
 * The code under which the server keeps an uploaded postcard.
 */
public class PostcardUploadResponse {
    /**
     * When Gson reads a reply into this class, the field name is the JSON key, so renaming it
     * changes what is read.
     */
    public String code;
}

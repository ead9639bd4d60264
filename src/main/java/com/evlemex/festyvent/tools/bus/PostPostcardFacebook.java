package com.evlemex.festyvent.tools.bus;

/**
 * A postcard to upload and then share by Facebook.
 */
public class PostPostcardFacebook extends PostPostcard {
    /**
     * Same fields as PostPostcard; the type alone picks Facebook sharing.
     */
    public PostPostcardFacebook(byte[] imageFile, String eventUid, String audioURL) {
        super(imageFile, eventUid, audioURL);
    }
}

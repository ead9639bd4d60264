package com.evlemex.festyvent.tools.bus;

/**
 * A postcard to upload and then share by Email.
 */
public class PostPostcardEmail extends PostPostcard {
    /**
     * Same fields as PostPostcard; only the type says how to share.
     */
    public PostPostcardEmail(byte[] imageFile, String eventUid, String audioURL) {
        super(imageFile, eventUid, audioURL);
    }
}

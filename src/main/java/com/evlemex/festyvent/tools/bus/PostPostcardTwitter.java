package com.evlemex.festyvent.tools.bus;

/**
 * A postcard to upload and then share by Twitter.
 */
public class PostPostcardTwitter extends PostPostcard {
    /**
     * Same fields as PostPostcard; the type alone picks Twitter sharing.
     */
    public PostPostcardTwitter(byte[] imageFile, String eventUid, String audioURL) {
        super(imageFile, eventUid, audioURL);
    }
}

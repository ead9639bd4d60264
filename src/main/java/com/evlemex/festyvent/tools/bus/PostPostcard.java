package com.evlemex.festyvent.tools.bus;

/**
 * Asks for a postcard to be uploaded: the image, the event it is from, and an optional audio URL.
 */
public class PostPostcard {
    /**
     * The array is held as given, not copied, so later changes by the caller show in this request.
     */
    byte[] imageFile;
    String eventUid;
    String audioURL;

    public PostPostcard(byte[] imageFile, String eventUid, String audioURL) {
        this.imageFile = imageFile;
        this.eventUid = eventUid;
        this.audioURL = audioURL;
    }

    public byte[] getImageFile() {
        return imageFile;
    }

    public String getEventUid() {
        return eventUid;
    }

    public String getAudioURL() {
        return audioURL;
    }
}

package com.evlemex.festyvent.model.user;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.search.Events;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the server knows it, with what it attends. The dirty lists hold the uids of
 * changes not yet synced to the server; they stay on the device.
 */
public class ServerUser {
    String uid;
    String emailAddress;
    String username;
    String phoneNumber;
    /**
     * Events added through attending() appear at most once per uid.
     */
    List<Events> attending = new ArrayList<>();
    /**
     * setFlaggedAsAttending replaces this list whole.
     */
    ArrayList<Lineup> flaggedAsAttending = new ArrayList<>();
    /**
     * The GetSocial ids of the users that this user has blocked.
     */
    public List<String> blockedGetSocialUsers = new ArrayList<>();
    ArrayList<String> dirtyEvents = new ArrayList<>();
    ArrayList<String> dirtyLineups = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<Events> getAttending() {
        return attending;
    }

    /** Adds the event once; anything else than an event is not attended as such. */
    public void attending(AttendableObject item) {
        // Lineups and other items are ignored, and an event already present by uid is not added
        // again.
        if (item instanceof Events && !isAttending((Events) item)) {
            attending.add((Events) item);
        }
    }

    public boolean isAttending(Events event) {
        for (Events item : attending) {
            // Events are compared by uid, not identity, so a fresh copy of an attended event still
            // counts.
            if (item.getUid().equals(event.getUid())) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Lineup> getFlaggedAsAttending() {
        return flaggedAsAttending;
    }

    public void setFlaggedAsAttending(ArrayList<Lineup> flaggedAsAttending) {
        this.flaggedAsAttending = flaggedAsAttending;
    }

    public void setDirty(Events event) {
        // Each event uid is listed at most once, so a single removeDirty clears it.
        if (!dirtyEvents.contains(event.getUid())) {
            dirtyEvents.add(event.getUid());
        }
    }

    public void removeDirty(Events event) {
        // Removes the uid if present and does nothing otherwise.
        dirtyEvents.remove(event.getUid());
    }

    public void removeDirty(Lineup lineup) {
        // Lineups are tracked by the string form of their uid, as getUidString gives it.
        dirtyLineups.remove(lineup.getUidString());
    }
}

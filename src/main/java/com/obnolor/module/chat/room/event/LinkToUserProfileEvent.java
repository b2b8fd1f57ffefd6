package com.obnolor.module.chat.room.event;

/**
 * Asks the room screen to open a member's profile.
 */
public class LinkToUserProfileEvent {

    private String memberId;

    public static LinkToUserProfileEvent getInstance(String memberId) {
        return new LinkToUserProfileEvent(memberId);
    }

    private LinkToUserProfileEvent(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }
}

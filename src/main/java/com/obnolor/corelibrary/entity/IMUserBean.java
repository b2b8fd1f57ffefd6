/*
 * Holds a chat user's id, nickname and avatar, with Lombok-generated accessors.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class IMUserBean {
    private String avatar;
    private String id;
    private String nickname;
}

/*
 * Mutable label record whose getters, setters, equals, hashCode and toString come from Lombok
 * @Data.
 */
package com.obnolor.module.chat.room.entities;

import lombok.Data;

@Data
public class LiveRoomLabels{
    private boolean hidden;
    private String name;
    private String type;
}

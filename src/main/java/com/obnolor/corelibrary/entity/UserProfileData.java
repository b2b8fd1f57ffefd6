/*
 * Lombok-generated accessors carry a member's id, role, isCom value and token as strings.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class UserProfileData {
    private String memberId;
    private String role;
    private String isCom;
    private String token;
}

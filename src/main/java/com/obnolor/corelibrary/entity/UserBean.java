/*
 * Lombok data bean holding a member's id, role, isCom string and token.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class UserBean {

    private String memberId;
    private String role;
    private String isCom;
    private String token;
}

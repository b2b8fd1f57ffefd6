/*
 * Lombok data bean describing one member in a blacklist listing.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

/**
 * 用戶黑名单
 */
@Data
public class MemberBlackBean {

    /**
     * Starts false, so a new instance reads as not blocked.
     */
    private boolean black = false;  //拉黑
    private Integer gender;
    private String icon;
    private String memberId;
    private String nickname;
    private String no;
    private String personalizedSignature; //签名

}

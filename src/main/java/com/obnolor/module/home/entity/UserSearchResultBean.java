package com.obnolor.module.home.entity;

import lombok.Data;

@Data
public class UserSearchResultBean {
    /**
     id : 5e42fabf509b7ffc651fb388
     gender : 1
     nickname : 测试1
     personalizedSignature : 无
     activeTime : 1581767872225
     */

    private String id;
    private int gender;
    private String nickname;
    private String icon;
    private String personalizedSignature;
    /**
     * Stored as text, so compare parsed numbers, not strings, to order by activity.
     */
    private String activeTime;
}

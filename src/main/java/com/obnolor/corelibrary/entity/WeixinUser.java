/*
 * Lombok bean with a WeChat user's profile fields; sex is a primitive int, so an unset value reads
 * as 0.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class WeixinUser {
    // 微信用户的openId
    private String openId;
    // 微信用户昵称
    private String nickname;
    // 用户性别
    private int sex;
    // 用户头像
    private String headimgurl;
    // 唯一id
    private String unionid;
    // 用户城市
    private String city;
}

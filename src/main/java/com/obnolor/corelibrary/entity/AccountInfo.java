/*
 * A serializable login record with final account, token, nick and avatar fields and a settable
 * availableAt. It is built either through the Lombok all-args constructor or by parsing a JSON
 * string with fastjson.
 */
package com.obnolor.corelibrary.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @description：登录信息
 */
@AllArgsConstructor
@ToString
@Getter
@EqualsAndHashCode
public class AccountInfo implements Serializable {

    public final String account;
    public final String token;
    public final String nick;
    public final String avatar;
    @Setter
    public long availableAt;

    /**
     * If the JSON parses to null, the four strings become null and availableAt stays 0. A missing
     * key gives a null string.
     */
    public AccountInfo(String json){
        JSONObject jsonObject = JSON.parseObject(json);
        if(jsonObject == null) {
            this.account = null;
            this.nick = null;
            this.token = null;
            this.avatar = null;
            return;
        }
        this.account=jsonObject.getString("account");
        this.nick=jsonObject.getString("nick");
        this.token= jsonObject.getString("token");
        this.avatar=jsonObject.getString("avatar");
        // getLongValue yields 0 when availableAt is missing or null.
        this.availableAt=jsonObject.getLongValue("availableAt");
    }

}

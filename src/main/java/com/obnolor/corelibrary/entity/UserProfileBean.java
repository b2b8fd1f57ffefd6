/*
 * Holds one user's profile as plain data, with nested Info and View objects. Lombok's @Data
 * generates getters, setters, equals, hashCode and toString from all the fields, so the class has
 * no logic of its own.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class UserProfileBean {

    /**
     * id : 用户编号
     * nickname : 用户昵称
     * phone : 手机号码
     * status : 状态
     * admin : 是否管理员
     * icon : 头像
     * gender : 性别
     * age : 年龄
     * city : 所在城市
     * personalizedSignature : 个性签名
     * role : 角色
     * collectNum : 收藏数量
     * fansNum : 粉丝数量
     * browseHeNum : 我浏览了多少人
     * browseMeNum : 多少人浏览了我
     * subscript : 角标
     * constellation : 星座
     * info : 用户权能
     * level : 用户等级
     */

    private String id;
    private String nickname;
    private String phone;
    private Integer status;
    /**
     * Primitive boolean defaults to false, and Lombok names its getter isAdmin() rather than
     * getAdmin().
     */
    private boolean admin;
    private String icon;
    private Integer gender;
    private Integer age;
    private String city;
    private String personalizedSignature;
    private String role;
    private Integer collectNum;
    private Integer fansNum;
    private Integer browseHeNum;
    private Integer browseMeNum;
    /**
     * Unlike the Integer counters above, which start as null, primitive int fields such as this
     * one and subscript start at 0.
     */
    private int number;
    private String lastTime;
    private int subscript;
    private String constellation;
    private Info info;
    private Level level;
    private boolean collect;
    private String no;
    private String couponNum;
    private String memberId;
    private String netToken;
    private String isCom;
    private String token;
    private String pwd;
    private String rongToken;
    private String isChose;
    private String openId;
    private String unionid;
    private View view;

    /**
     * Info is a non-static inner class, so creating one needs an enclosing UserProfileBean
     * instance, as in profile.new Info().
     */
    @Data
    public class Info {

        /**
         * authc : 用户权能编号
         * game : 游戏编号
         * icon : 图标
         */

        private String authc;
        private String game;
        private Integer icon;

        /**
         * Lombok does not generate a method that already exists, so these hand-written accessors
         * take its place.
         */
        public void setAuthc(String authc) {
            this.authc = authc;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public void setIcon(Integer icon) {
            this.icon = icon;
        }

        public String getAuthc() {
            return authc;
        }

        public String getGame() {
            return game;
        }

        public Integer getIcon() {
            return icon;
        }

    }

    /**
     * View is also non-static, and every one of its fields is a String that defaults to null.
     */
    @Data
    public class View {

        private String expire;
        private String expired;
        private String id;
        private String image;
        private String link;
        private String memberId;
        private String messageBox;
        private String method;
        private String methodName;
        private String name;
        private String open;
        private String state;
        private String subtype;
        private String tag;
    }
}

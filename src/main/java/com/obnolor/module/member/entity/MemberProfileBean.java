/*
 * Holds a member's profile as plain data, and Lombok's @Data generates getters, setters, equals,
 * hashCode and toString for the outer class and for each nested class. Services, info and view are
 * nested beans held by reference, and each service can carry a voice URL bean.
 */
package com.obnolor.module.member.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class MemberProfileBean implements Serializable {

    private String id;
    private String nickname;
    /**
     * Declared as ArrayList rather than List, so the generated setter accepts only an ArrayList.
     */
    private ArrayList<String> avatars;
    private String active;
    private int fans;
    private int gender;
    private int age;
    private String avatar;
    private String constellation;
    private InfoBean info;
    private String role;
    private List<ServiceBean> services;
    private boolean collect;
    private String discount;
    private String priceAfterDiscount;
    private String priceAfterDiscountText;
    private String unit;
    private View view;

    /**
     * A non-static inner class, so creating a View needs an enclosing MemberProfileBean instance,
     * unlike the static nested beans below.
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

    @Data
    public static final class URLBean implements Serializable {

        private int length;
        private String url;
    }

    @Data
    public static final class ServiceBean implements Serializable {

        private String id;
        private String name;
        private String pic;
        private String amtPrice;
        private int receive;
        private String score;
        private String dan;
        /**
         * Points to a URLBean, which pairs the url string with an int length.
         */
        private URLBean voiceUrl;
        private String discount;
        private String priceAfterDiscount;
        private String priceAfterDiscountText;
        private String unit;
    }

    @Data
    public static final class InfoBean implements Serializable {

        private String no;
        private String signature;
    }
}

/*
 * Lombok-generated accessors hold one entry of the dynamic list: author details, counts, location,
 * media lists and an optional service record.
 */
package com.obnolor.module.found.entity;

import java.util.List;

import lombok.Data;

/**
 * 动态列表数据
 */
@Data
public class DynamicListBean {
    private String nickname;
    private String role;
    private String memberId;
    private String icon;
    private int gender;
    private String countPraise;//点赞数
    private String countComment;//评论数
    /**
     * Primitive boolean, so it reads false when unset, unlike the nullable Boolean service field
     * below.
     */
    private boolean praise;//判断用户是不是点赞了
    private String content;
    private String trendId;
    private String lat;
    private String lng;
    private int type;
    private String pics;
    /**
     * Kept beside the pics string; nothing here ties the two together.
     */
    private List<String> images;
    private String video;
    private String beforeTime;
    private Boolean service;
    private ServiceBean info;
    private String range; //距离
    private boolean focus;//是否关注
    private List<String> imageCuts;
    private List<String> videoCuts;
    private String city;
    private String province;
    private String region;
    private String address;
    private String imageCover;
    private String imageGif;
}

package com.obnolor.module.member.entity;

import java.util.ArrayList;

import lombok.Data;

/**
 * 编辑资料页的会员资料 (/api/v2/member/b/user, /api/v2/member/bc/info)
 */
@Data
public class MemberBeans {

    private String nickname;
    private String birthday;
    private String signature; //个性签名
    private Integer gender; //1男
    private Head head; //头像
    private Figures figures; //形象照

    /**
     * 头像及审核状态 0通过 1审核中 2未通过
     */
    @Data
    public static class Head {
        private String url;
        private Integer state;
    }

    /**
     * 形象照及审核状态 0通过 1审核中 2未通过
     */
    @Data
    public static class Figures {
        private ArrayList<String> urls;
        private Integer state;
    }
}

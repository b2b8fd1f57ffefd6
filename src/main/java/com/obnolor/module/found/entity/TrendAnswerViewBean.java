package com.obnolor.module.found.entity;

import lombok.Data;

@Data
public class TrendAnswerViewBean {
    // 主键
    private Long id;
    // 创建时间
    private String createTime;
    // 普通评论人id
    private Long answerMemberId;
    // 楼主id
    private Long commentMemberId;
    // 动态id
    private Long trendId;
    // 回复评论内容
    private String content;
    // 评论主键id
    private Long commentId;
    // 评论人昵称
    private String commentNickname;
    // 回复评论人昵称
    private String answerNickname;
}

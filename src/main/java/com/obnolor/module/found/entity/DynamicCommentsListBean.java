/*
 * Holds one comment and its replies. Lombok's @Data writes the accessors, equals, hashCode and
 * toString, except setAnswers, which is written out here and so kept.
 */
package com.obnolor.module.found.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 动态评论列表的一条评论，带它的回复列表
 */
@Data
public class DynamicCommentsListBean {
    // 评论主键id
    private Long commentId;
    // 评论人id
    private Long commentMemberId;
    // 动态id
    private Long trendId;
    // 评论人昵称
    private String commentNickname;
    // 评论人头像
    private String commentAvatar;
    // 评论内容
    private String content;
    // 评论时间
    private String commentTime;
    // 回复列表（不为 null：适配器直接遍历它，回复成功后直接往里加）
    private List<TrendAnswerViewBean> answers = new ArrayList<>();

    /**
     * Null becomes a new empty list, so getAnswers returns a list after any setter call; a given
     * list is kept as is, not copied.
     */
    public void setAnswers(List<TrendAnswerViewBean> answers) {
        this.answers = answers == null ? new ArrayList<>() : answers;
    }

    /**
     * 一条回复
     */
    @Data
    public static class TrendAnswerViewBean {
        // 主键
        private Long id;
        // 创建时间
        private String createTime;
        // 回复人id
        private Long answerMemberId;
        // 被回复的评论人id
        private Long commentMemberId;
        // 动态id
        private Long trendId;
        // 回复内容
        private String content;
        // 评论主键id
        private Long commentId;
        // 被回复的评论人昵称
        private String commentNickname;
        // 回复人昵称
        private String answerNickname;
    }
}

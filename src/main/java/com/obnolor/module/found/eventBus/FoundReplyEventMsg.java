/*
 * Carries one reply action as a plain object: the message text, the ids of the comment, the trend,
 * the commenting member and the replying member, the replier's nickname, a separate id, and a list
 * position. Instances are made only through the static factory, which forwards every argument to
 * the private constructor. The fields are public as well as exposed through getters, so a receiver
 * can read or change them directly.
 */
package com.obnolor.module.found.eventBus;

public class FoundReplyEventMsg {

    public String  message;
    public Long    commentId;      //评论Id
    public Long    trendId;        //动态id
    public Long    commentMemberId;    //评论人的id
    public String  answerNickname;     //回复人的昵称
    public Long    answerMemberId;     //回复人的id
    /**
     * Set separately from commentId, trendId and the member ids; the factory takes it as its last
     * argument.
     */
    public Long    id;
    /**
     * A primitive int, so it can never be null, unlike the boxed Long ids.
     */
    public int     position;           //所在适配器的位置

    public String getMessage() {
        return message;
    }

    public Long getCommentId() {
        return commentId;
    }

    public Long getTrendId() {
        return trendId;
    }

    public Long getCommentMemberId() {
        return commentMemberId;
    }

    public String getAnswerNickname() {
        return answerNickname;
    }

    public Long getAnswerMemberId() {
        return answerMemberId;
    }

    public Long getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The arguments run in a different order from the field declarations: position comes before
     * id, so callers must follow this signature rather than the field order.
     */
    public static FoundReplyEventMsg getIntsance(String message, Long commentId,
                                                 Long trendId, Long commentMemberId,
                                                 String answerNickname, Long answerMemberId,
                                                 int position, Long id) {
        return new FoundReplyEventMsg(message, commentId,
                trendId, commentMemberId, answerNickname, answerMemberId, position, id);
    }

    private FoundReplyEventMsg(String message, Long commentId,
                               Long trendId, Long commentMemberId,
                               String answerNickname, Long answerMemberId,
                               int position, Long id) {
        this.message = message;
        this.commentId = commentId;
        this.trendId = trendId;
        this.commentMemberId = commentMemberId;
        this.answerNickname = answerNickname;
        this.answerMemberId = answerMemberId;
        this.position = position;
        this.id = id;
    }



}

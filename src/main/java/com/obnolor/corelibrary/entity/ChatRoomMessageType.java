/*
 * Carries one chat room message as a Lombok @Data bean with generated accessors.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class ChatRoomMessageType {
    /**
     * 聊天间消息的type
     */
    private Integer type;
    private String content;
    private String memberId;
    private String nickname;
    private String toMemberId;
    private String toNickname;
    /**
     * Both grades default to zero rather than null when unset.
     */
    private Integer nobleGrade = 0;
    private Integer nobleToGrade = 0;
    private String giftName;
    private Integer giftNum;
    private String giftIconUrl;
}

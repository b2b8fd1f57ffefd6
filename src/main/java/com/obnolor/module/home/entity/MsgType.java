/*
 * Lists message kinds, each pairing an int id with a display text read through getId and
 * getMessage.
 */
package com.obnolor.module.home.entity;

/**
 * 消息类型
 */
public enum MsgType {
    /**
     * 系统消息
     */
    SYS_MSG(0, "系统消息"),
    /**
     * 接单消息
     */
    REC_MSG(1, "接单消息 (陪玩)"),
    /**
     * 派单消息
     */
    PULL_MSG(2, "派单消息 (陪玩)"),
    /**
     * 订单消息,下单消息（用户）
     */
    ORD_MSG(3, "订单消息,下单消息（用户）"),
    /**
     * 抢单消息（陪玩）
     */
    GRAB_A_SINGLE(4, "抢单消息（陪玩）"),
    /**
     * 技能驳回
     */
    REJECTED(5, "技能驳回"),
    /**
     * 聊天室派单消息
     */
    TAL_MSG(6, "聊天室派单消息"),
    /**
     * 聊天室抢单消息
     */
    TAL_ROB_MSG(7, "聊天室抢单消息"),
    /**
     * UNKNOWN uses -1, outside the 0 to 7 range of the other constants; no lookup from an id to a
     * constant is defined here.
     */
    UNKNOWN(-1, "未知");

    /**
     * 消息id
     */
    private int id;
    /**
     * 消息描述信息
     */
    private String message;

    /**
     * Takes an Integer that is unboxed into the int field, so a null id would throw; every
     * constant passes a literal.
     */
    MsgType(Integer msgId, String message) {
        this.id = msgId;
        this.message = message;
    }

    /**
     * 类型id
     *
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * 消息描述信息
     *
     * @return 消息描述信息
     */
    public String getMessage() {
        return message;
    }

}

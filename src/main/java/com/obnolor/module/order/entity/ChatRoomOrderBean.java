/*
 * Lombok @Data holder for an order placed in a chat room. It generates the accessors, equals,
 * hashCode and toString. Both service times are kept as a Date and as a string.
 */
package com.obnolor.module.order.entity;

import com.obnolor.corelibrary.entity.DyServiceClass;

import java.util.Date;

import lombok.Data;

@Data
public class ChatRoomOrderBean {
    private String distributeId;//订单号
    private String roomId;//游戏服务的roomId
    private DyServiceClass serviceClass;//游戏服务
    private Date beginServiceTime;//开始服务时间
    private String beginServiceTimeStr;//开始服务时间
    private Date startTime ;//开始时间
    private String startTimeStr;//开始时间 字符串类型
    private Integer status;//订单状态
    private String remark;//备注
    private String chatRoomId;
}

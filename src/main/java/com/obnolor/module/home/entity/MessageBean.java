/*
 * Carries one message entry; Lombok generates accessors, equality and toString over all eight
 * fields.
 */
package com.obnolor.module.home.entity;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 功能描述: <br>
 * 消息页面
 *
 */
@Data
@EqualsAndHashCode
@ToString
public class MessageBean {
	
	private String commentDate;
	private String menmberId;
	private String nickName;
	private String icon;
	private Date commentTime;
	private String content;
	private String pics;
	private String score;
}

/*
 * Describes one menu row; Lombok setters return this, so several setters can be chained on one
 * line.
 */
package com.obnolor.module.home.entity;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 功能描述: <br>
 * 我的页面菜单
 *
 */
@ToString @EqualsAndHashCode @Accessors(chain = true)
@Getter
@Setter
public class MemberMenuBean {

	private int id;
	private String title;
	private String description;
	private int icon;
	/**
	 * Both flags start true, so a new row shows with its line.
	 */
	private boolean isShow = true;
	private boolean isShowLine = true;
	
}

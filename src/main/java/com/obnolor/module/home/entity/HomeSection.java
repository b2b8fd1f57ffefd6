/*
 * Wraps entries for a sectioned list: the one-argument constructor makes an item row, and the
 * three-argument one makes a header titled with the bean's name.
 */
package com.obnolor.module.home.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 功能描述: <br>
 * 主页各个陪玩墙里面的section
 *
 */

public class HomeSection extends SectionEntity<AccompanyItemBean> {

	private boolean isMore;
	AccompanyListBean bean;

	public AccompanyListBean getBean() {
		return bean;
	}

	public HomeSection(AccompanyItemBean itemBean) {
		super(itemBean);
	}

	/**
	 * The bean must not be null, because its name is read in the super call; item rows keep a null
	 * bean and isMore false.
	 */
	public HomeSection(boolean isHeader, AccompanyListBean bean, boolean isMore) {
		super(isHeader, bean.getName());
		this.isMore = isMore;
		this.bean = bean;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean more) {
		isMore = more;
	}
}

package com.obnolor.module.found.base;

/**
 * 竖向翻页列表（MyLayoutManager）的页面回调
 */
public interface OnViewPagerListener {

    /**
     * 第一页已挂到窗口上
     */
    void onInitComplete();

    /**
     * 一页离开屏幕
     *
     * @param isNext   是否向下翻走
     * @param position 离开的页位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 一页被选中（停在屏幕上）
     *
     * @param position 页位置
     * @param isBottom 是否最后一页
     */
    void onPageSelected(int position, boolean isBottom);
}

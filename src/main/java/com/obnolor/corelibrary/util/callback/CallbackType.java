package com.obnolor.corelibrary.util.callback;

/**
 * 回调类型的名称
 */
public enum CallbackType {

    /**
     * Constant names identify callback kinds, and renaming one changes its name() and valueOf()
     * results.
     */
    ON_CROP,
    TAG_OPEN_PUSH,//开启推送
    TAG_STOP_PUSH,//关闭推送
    ON_SCAN,//扫描的回调
    ORDER_BACK,//订单详情页返回
    ORDER_DETAIL_BACK,//订单详情页物流返回
    EDIT_USER,//用户信息编辑返回
    MESSAGE

}

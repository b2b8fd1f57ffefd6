/*
 * Holds two privilege category constants and an enum of privilege types, each type pairing a
 * numeric code with a display label. Lombok's getter annotation gives the enum getCode and getMsg
 * accessors.
 */
package com.obnolor.module.vip.level.base;

import lombok.Getter;

public class Privilege {
    /**
     * Category tags, numbered apart from the enum codes.
     */
    public static final int VIPTAG = 0;// VIP权限
    public static final int NOBLETAG = 1;// 贵族权限

    @Getter
    public enum PrivilegeType {
        /**
         * Codes run 1 to 9 for the VIP entries and 10 to 17 for the noble ones, with no gaps or
         * repeats.
         */
        VIP_IDENTITY(1, "vip标识"),
        VIP_GIFT_BAG(2, "vip礼包"),
        VIP_BIRTHDAY_GIFT(3, "vip生日赠礼"),
        VIP_INVISIBLE_BROWSING(4, "vip隐身浏览"),
        VIP_PICTURE_FRAME(5, "vip头像框"),
        VIP_CUSTOMER_SERVICE(6, "vip专属客服"),
        VIP_SEAT_FRAME(7, "vip座位框"),
        VIP_DYNAMIC_IMAGE(8, "vip动态头像"),
        VIP_HOME_EFFECTS(9, "vip主页特效"),
        NOBLE_PRIVILEGE_PRESENT(10, "贵族特权礼物"),
        NOBLE_SPECIAL_EFFECTS(11, "贵族入场特效"),
        NOBLE_SEAT_FRAME(12, "贵族座位框"),
        NOBLE_TIPS(13, "贵族入场提示"),
        NOBLE_SHIELDING_EFFECTS(14, "贵族屏蔽特效"),
        NOBLE_SAID_COLOR(15, "贵族呢称颜色"),
        NOBLE_DYNAMIC_SAID(16, "贵族动态头像"),
        NOBLE_HOME_EFFECTS(17, "贵族主页特效");

        private int code;
        private String msg;

        PrivilegeType(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}

package com.obnolor.corelibrary.constant;

/**
 * Codes shared with the server. Each has an Integer code (compare with equals, or unbox) and a
 * display message.
 */
public final class CatConst {

    private CatConst() {
    }

    /** Member roles; the profile carries the code as text ("1", "2"). */
    public enum Role {
        CONSUMER(1, "普通用户"),
        PARTNER_TRAINING(2, "陪练");

        private final Integer code;
        private final String message;

        Role(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Gender filters and member genders (1 male, 2 female, 0 either). */
    public enum gender {
        ALL(0, "不限"),
        MALE(1, "男生"),
        FEMALE(2, "女生");

        private final Integer code;
        private final String message;

        gender(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Pay channels (the "payType" of a payment request). */
    public enum PayType {
        WEIXINPAY(1, "微信支付"),
        ALIPAY(2, "支付宝支付");

        private final Integer code;
        private final String message;

        PayType(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** What a payment pays for (the "itemType" of /api/pay/bc/unifiedPay). */
    public enum ItemType {
        PLAY_WITH(1, "陪玩订单"),
        TOP_UP(2, "充值");

        private final Integer code;
        private final String message;

        ItemType(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Order kinds (an order's "orderType"; 0 is a plain order, 3 pay-later). */
    public enum PayOrderType {
        QUICK(1, "极速下单");

        private final Integer code;
        private final String message;

        PayOrderType(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Reason lists of /api/order/c/select. */
    public enum Reason {
        CANCEL(1, "取消订单");

        private final Integer code;
        private final String message;

        Reason(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Reason lists of /api/refund/ano/listReason. */
    public enum RefundType {
        USER_REFUND(1, "用户申请退款"),
        ACCOMPANY_CANCEL(2, "陪玩终止服务");

        private final Integer code;
        private final String message;

        RefundType(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Sorting of partner lists (the "smart" parameter). */
    public enum SortType {
        SYSTEM(0, "智能排序"),
        ASC(1, "价格升序"),
        DESC(2, "价格降序");

        private final Integer code;
        private final String message;

        SortType(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** A bill's direction (its "transMode"). */
    public enum IncomeSpending {
        INCOME(0, "收入"),
        SPENDING(1, "支出");

        private final Integer code;
        private final String message;

        IncomeSpending(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** A bill's kind (its "transType"). */
    public enum BillType {
        payment(1, "支付"),
        withdrawal(2, "提现"),
        topUp(3, "充值"),
        Refund(4, "退款"),
        reward(5, "赏金"),
        gift(6, "抵用券");

        private final Integer code;
        private final String message;

        BillType(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** App flags kept by LattePreference, by name(). */
    public enum ScrollLauncherTag {
        /** Set once the scroll launcher has been shown. */
        HAS_FIRST_LAUNCHER_APP
    }
}

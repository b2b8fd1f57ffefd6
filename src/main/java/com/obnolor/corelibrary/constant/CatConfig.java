package com.obnolor.corelibrary.constant;

/**
 * Codes of the wallet (top-up, exchange), the black list and the room rankings. Each has an
 * Integer code and a display message.
 */
public final class CatConfig {

    private CatConfig() {
    }

    /** How a top-up or exchange is paid (the "payType", or the "type" of an exchange). */
    public enum PayType {
        WEIXINPAY(1, "微信支付"),
        ALLPAY(2, "支付宝支付"),
        CATPAY(3, "猫粮支付"),
        INCOMEPAY(4, "收入兑换"),
        CHARMPAY(5, "魅力兑换");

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

    /** Item lists of /api/recharge/c/list and /api/convert/bc/list (their "type"). */
    public enum TopUpType {
        CAT(1, "充值猫粮"),
        MASONRY(2, "充值钻石"),
        EXCHANGECAT(3, "兑换猫粮"),
        EXCHANGEMASONRY(4, "兑换钻石");

        private final Integer code;
        private final String message;

        TopUpType(Integer code, String message) {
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

    /** The "value" of /api/member/bc/pull/black. */
    public enum PullBlackValue {
        CANCEL_BLACK(0, "移出黑名单"),
        JOIN_BLACK(1, "加入黑名单");

        private final Integer code;
        private final String message;

        PullBlackValue(Integer code, String message) {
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

    /** Room rankings: by diamonds given or by charm received (the "tag" of /api/netease/bc/ranking). */
    public enum Tag {
        CONTRIBUTION_TAG(0, "贡献榜"),
        CHARM_TAG(1, "魅力榜");

        private final Integer code;
        private final String message;

        Tag(Integer code, String message) {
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

    /** Ranking periods (the "state" of /api/netease/bc/ranking; 0 is the room's own). */
    public enum State {
        WEEK_STATE(1, "周榜"),
        MONTH_STATE(2, "月榜");

        private final Integer code;
        private final String message;

        State(Integer code, String message) {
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
}

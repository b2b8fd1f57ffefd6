/*
 * Holds an earnings summary (revenue and name) with a nested list of account entries, and Lombok
 * @Data supplies the accessors.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

import java.util.List;

@Data
public class EarningsDetailsBean {

    private int revenue;
    private String name;
    private List<AccountBean> list;

    @Data
    public static class AccountBean {

        private String amount;
        private String created;
        private String id;
        private String text;
        private String time;
        private int transMode;
    }
}

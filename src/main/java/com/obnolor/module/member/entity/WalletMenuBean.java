/*
 * Wallet menu entry; @Accessors(chain = true) makes the Lombok setters return this, so calls can
 * be chained.
 */
package com.obnolor.module.member.entity;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class WalletMenuBean {
    private int id;
    private int pic;
    private String unit;
    private String name;
    private String description;
    private String tips;

    /**
     * The parameters put name before unit, unlike the field order; because this constructor
     * exists, Lombok generates no no-arg constructor.
     */
    public WalletMenuBean(int id, int pic, String name, String unit, String description, String tips) {
        this.id = id;
        this.pic = pic;
        this.name = name;
        this.unit = unit;
        this.description = description;
        this.tips = tips;
    }
}

/*
 * A serializable holder of one service's display data: id, name, picture, receive, unit and three
 * price fields. Each is set and read only through plain getters and setters.
 */
package com.netease.nim.uikit.entity.imChatOrder;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One bookable service shown as a card in a chat (SimpleSkillsItemFragment, argument
 * "simpleGameBean").
 */
public class SimpleGameBean implements Serializable {

    private String serviceId;
    private String name;
    private String pic;
    /**
     * This is a primitive int, so it reads 0 until set; the other fields read null until set.
     */
    private int receive;
    private String unit;
    /**
     * Held as a BigDecimal, while discount and priceAfterDiscount are kept as text. Nothing here
     * ties the three values together.
     */
    private BigDecimal catPrice;
    private String discount;
    private String priceAfterDiscount;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getCatPrice() {
        return catPrice;
    }

    public void setCatPrice(BigDecimal catPrice) {
        this.catPrice = catPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    /**
     * Nothing here computes this value from catPrice and discount; the setter's text is returned
     * unchanged.
     */
    public void setPriceAfterDiscount(String priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }
}

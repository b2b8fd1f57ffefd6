/*
 * A serializable holder of one order's display data: a numeric id, name, picture, service time and
 * an int mark. Each is set and read through plain getters and setters.
 */
package com.netease.nim.uikit.entity.imChatOrder;

import java.io.Serializable;

/**
 * One order shown as a card in a chat (SimpleOrderItemFragment, argument "simpleOrderBean").
 * mark is the order's step: 0, 1 or 2.
 */
public class SimpleOrderBean implements Serializable {

    /**
     * This is a primitive long, so it reads 0 until setOrderId is called.
     */
    private long orderId;
    private String name;
    private String pic;
    /**
     * Kept as text, with no parsing or format check here.
     */
    private String serviceTime;
    private int mark;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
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

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getMark() {
        return mark;
    }

    /**
     * This setter accepts any int; nothing here limits mark to 0, 1 or 2.
     */
    public void setMark(int mark) {
        this.mark = mark;
    }
}

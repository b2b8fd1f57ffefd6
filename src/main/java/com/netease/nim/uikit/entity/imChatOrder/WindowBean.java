/*
 * Serializable holder that groups one order, a list of games, a user and an int head, with plain
 * accessors and no checks. Serializing it works only if each nested value can be serialized too.
 */
package com.netease.nim.uikit.entity.imChatOrder;

import java.io.Serializable;
import java.util.List;

public class WindowBean implements Serializable {

    private SimpleOrderBean order;

    private List<SimpleGameBean> info;

    private SimpleUser users;

    private int head;

    public SimpleOrderBean getOrder() {
        return order;
    }

    public void setOrder(SimpleOrderBean simpleOrderBean) {
        this.order = simpleOrderBean;
    }

    public List<SimpleGameBean> getInfo() {
        return info;
    }

    public void setInfo(List<SimpleGameBean> info) {
        this.info = info;
    }

    public SimpleUser getUsers() {
        return users;
    }

    public void setUsers(SimpleUser users) {
        this.users = users;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }
}

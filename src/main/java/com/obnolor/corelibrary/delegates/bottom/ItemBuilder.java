/*
 * Collects tab beans and their fragments into an insertion-ordered map that fixes tab order.
 * BaseBottomDelegate obtains it through creater.
 */
package com.obnolor.corelibrary.delegates.bottom;

import android.support.v4.app.Fragment;

import java.util.LinkedHashMap;

public class ItemBuilder {

    private final LinkedHashMap<BottomTabBean, Fragment> ITEMS = new LinkedHashMap<>();

    static ItemBuilder creater(){
        return new ItemBuilder();
    }

    public final ItemBuilder addItem(BottomTabBean bean, Fragment delegate){
        // Adding an existing key again replaces its fragment but keeps the key's original
        // position.
        ITEMS.put(bean, delegate);
        return this;
    }

    public final ItemBuilder addItems(LinkedHashMap<BottomTabBean, Fragment> items){
        ITEMS.putAll(items);
        return this;
    }

    /**
     * Returns the builder's own map rather than a copy, so later addItem calls also change what
     * was returned.
     */
    public final LinkedHashMap<BottomTabBean, Fragment> build(){
        return ITEMS;
    }

}

// Stand-in for AlertView's OnItemClickListener: the library is not served here.
package com.bigkoo.alertview;

/** A button of an {@link AlertView} was tapped. */
public interface OnItemClickListener {

    /**
     * @param o        the AlertView
     * @param position the button's index among the destructive then the other buttons;
     *                 {@link AlertView#CANCELPOSITION} for the cancel button
     */
    void onItemClick(Object o, int position);
}

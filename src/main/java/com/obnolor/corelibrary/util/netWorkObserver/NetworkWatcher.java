/*
 * Observer whose update receives notifications such as NetworkChange's but does nothing with them.
 */
package com.obnolor.corelibrary.util.netWorkObserver;

import java.util.Observable;
import java.util.Observer;

public class NetworkWatcher implements Observer {
    @Override
    public void update(Observable o, Object arg) {

    }
}

/*
 * Lazily created shared Observable that pushes Network values to its registered observers.
 */
package com.obnolor.corelibrary.util.netWorkObserver;

import java.util.Observable;

public class NetworkChange extends Observable {
    private static NetworkChange instance=null;

    public static NetworkChange getInstance(){
        if (instance==null){
            instance=new NetworkChange();
        }
        return instance;
    }

    public void notifyDataChange(Network network){
        // Without setChanged, notifyObservers returns without notifying anyone.
        setChanged();
        notifyObservers(network);
    }
}

/*
 * Carries an id and a message in public final fields read directly; the private constructor leaves
 * getInstance(id, message) as the only factory.
 */
package com.obnolor.corelibrary.event;

public class QuickOrderEventMsg {
    public final String message;
    public final String id;

    public static QuickOrderEventMsg getInstance(String id, String message) {
        return new QuickOrderEventMsg(id, message);
    }

    private QuickOrderEventMsg(String id, String message) {
        this.message = message;
        this.id = id;
    }

}

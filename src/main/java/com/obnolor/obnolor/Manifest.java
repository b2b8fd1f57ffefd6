/*
 * Holds the custom permission name strings declared for this app package.
 */
package com.obnolor.obnolor;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.obnolor.obnolor.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG = "com.obnolor.obnolor.permission.RECEIVE_MSG";
  }
}

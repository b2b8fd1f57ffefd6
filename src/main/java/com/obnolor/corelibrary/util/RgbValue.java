package com.obnolor.corelibrary.util;

/**
 * A colour as red, green and blue (0..255), for Color.rgb / Color.argb.
 */
public final class RgbValue {

    private final int red;
    private final int green;
    private final int blue;

    public RgbValue(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}

/*
 * Declares an empty class that has no fields or methods of its own.
 */
package com.obnolor.corelibrary.view;

public class CornerImageView {
}

// Stand-in for EasyFloat's SidePattern: EasyFloat is not served here; only what this app uses.
package com.lzf.easyfloat.enums

/** Where a float goes when the user lets go of it after a drag. */
enum class SidePattern {
    /** Stays where it was dropped. */
    DEFAULT,
    RESULT_LEFT,
    RESULT_RIGHT,
    RESULT_TOP,
    RESULT_BOTTOM,
    /** To the nearer of the left and right edges. */
    RESULT_HORIZONTAL,
    /** To the nearer of the top and bottom edges. */
    RESULT_VERTICAL,
    /** To the nearest edge. */
    RESULT_SIDE
}

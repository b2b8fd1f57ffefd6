// Stand-in for EasyFloat's ShowPattern: EasyFloat is not served here; only what this app uses.
package com.lzf.easyfloat.enums

/** Where and when a float shows. */
enum class ShowPattern {
    /** Inside the activity that made it only. */
    CURRENT_ACTIVITY,
    /** Over the app's activities while the app is in the foreground. */
    FOREGROUND,
    /** Only while the app is in the background. */
    BACKGROUND,
    /** Always. */
    ALL_TIME
}

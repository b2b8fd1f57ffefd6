// Stand-in for Anko's view properties: Anko is not served here; only the members this app calls.
package org.jetbrains.anko

import android.widget.TextView

/** The text colour of a TextView as a property. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/*
 * GONE, not INVISIBLE, so a hidden view takes up no layout space.
 */
package com.zalnovio.app.utils

import android.view.View

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

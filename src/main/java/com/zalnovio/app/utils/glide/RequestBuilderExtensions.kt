/*
 * Centre-crops first, then rounds the corners; the radius is converted from dp to pixels, so 8 dp
 * at density 2.0 gives 16 px.
 */
package com.zalnovio.app.utils.glide

import android.content.Context
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

fun <T> RequestBuilder<T>.centerCropAndRoundCorners(radiusDp: Int, context: Context): RequestBuilder<T> =
    transform(CenterCrop(), RoundedCorners((radiusDp * context.resources.displayMetrics.density).toInt()))

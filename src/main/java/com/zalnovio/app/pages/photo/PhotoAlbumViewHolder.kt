/*
 * Fills one album row of a RecyclerView with colors, the album name, a translated photo count and
 * a rounded cover image loaded through Glide.
 */
package com.zalnovio.app.pages.photo

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalnovio.app.ILocalization
import com.zalnovio.app.R
import com.zalnovio.app.core.Injector
import com.zalnovio.app.layout.LayoutApplier
import com.zalnovio.app.utils.setVisibleOrGone
import com.zalnovio.app.utils.glide.centerCropAndRoundCorners

class PhotoAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private companion object {
        const val CORNER_RADIUS_DP = 13

        /**
         * Translation key for the count text; PARAM_NUMBER names the parameter that carries the
         * count.
         */
        const val COUNT_STRING_NAME = "{\$HtmlTextPhotosImagesCount}"
        const val PARAM_NUMBER = "number"
    }

    fun bind(name: String?, photoCount: Int, imageUrl: String?) {
        LayoutApplier.getInstance().applyColors(itemView)

        // The name view is gone when the name is null or blank, but its text is still assigned
        // below.
        itemView.findViewById<TextView>(R.id.nameTextView).setVisibleOrGone(!name.isNullOrBlank())
        itemView.findViewById<TextView>(R.id.nameTextView).text = name

        // A count of zero or less hides the view, yet the string is still built, for example with
        // number set to "0".
        itemView.findViewById<TextView>(R.id.countTextView).setVisibleOrGone(photoCount > 0)
        val parameters = mapOf(PARAM_NUMBER to photoCount.toString())
        itemView.findViewById<TextView>(R.id.countTextView).text = Injector.getInstance().inject(ILocalization::class.java).getTranslatedString(COUNT_STRING_NAME, null, parameters)

        // The cover is cropped and rounded using CORNER_RADIUS_DP and the item's context.
        Glide.with(itemView.context)
            .load(imageUrl)
            .centerCropAndRoundCorners(CORNER_RADIUS_DP, itemView.context)
            .into(itemView.findViewById<ImageView>(R.id.imageView))
    }
}

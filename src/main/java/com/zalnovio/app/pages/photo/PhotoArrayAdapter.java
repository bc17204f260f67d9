/*
 * Shows one row per channel in a photo album list. A new row is inflated, given a view holder and
 * colored. A recycled row reuses the holder stored in its tag. Each row is bound at once with its
 * title, its photo count and no image. The channel's images are then requested, and the callback
 * rebinds the row with the first image. The position tag written in getView lets that callback
 * skip rows that have since been reused for another item.
 */
package com.zalnovio.app.pages.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalnovio.app.R;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.photo.data.IPhotoPageData;

import java.util.List;

public class PhotoArrayAdapter extends ArrayAdapter<IPageData.IPageContent.IChannel>
{
    public PhotoArrayAdapter(Context context, int layoutId, int textViewId, List<IPageData.IPageContent.IChannel> objects)
    {
        super(context, layoutId, textViewId, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        PhotoAlbumViewHolder holder;

        final View v;
        if (view == null)
        {
            // Load the view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.photo_album_item, parent, false);

            holder = new PhotoAlbumViewHolder(v);
            // The holder is kept under its own tag so that a recycled row can get it back without
            // new lookups, and so that the image callback can reach it.
            v.setTag(R.id.view_holder, holder);

            LayoutApplier.getInstance().applyColors(v);
        }
        else
        {
            v = view;
            holder = (PhotoAlbumViewHolder)v.getTag(R.id.view_holder);
        }

        IPageData.IPageContent.IChannel data = getItem(position);

        // Set on every bind, new or recycled, so the tag always holds the position this row shows
        // now.
        v.setTag(R.id.track_position, position);

        // Stays -1 for channels that are not photo channels, and bind gets that value as it is.
        int numOfPhotos = -1;
        if (data instanceof IPhotoPageData.IPhotoChannel)
        {
            numOfPhotos = ((IPhotoPageData.IPhotoChannel) data).getTotalPhotosNum();
        }

        holder.bind(data.getTitle(), numOfPhotos, null);
        // The view may have been recycled for another position by the time the images arrive
        data.getImage(images -> {
            Integer currPosition = (Integer)v.getTag(R.id.track_position);
            PhotoAlbumViewHolder viewHolder = (PhotoAlbumViewHolder)v.getTag(R.id.view_holder);

            // The int position is compared with the unboxed tag. For example, a row bound for
            // position 3 and then reused for 7 holds 7, so the late callback for 3 is ignored.
            if (position == currPosition)
            {
                IPageData.IPageContent.IChannel currData = getItem(position);

                int currNumOfPhotos = -1;
                if (currData instanceof IPhotoPageData.IPhotoChannel)
                {
                    currNumOfPhotos = ((IPhotoPageData.IPhotoChannel) currData).getTotalPhotosNum();
                }

                // An empty image array binds a null image instead of indexing past the end.
                viewHolder.bind(currData.getTitle(), currNumOfPhotos, images.length == 0 ? null : images[0]);
            }
        });

        return v;
    }
}

/*
 * Binds each page to a list row that shows its icon and, when the label is not blank, its label.
 * Rows are recycled through a view holder stored on the row's tag, keyed by the row layout id.
 */
package com.zalnovio.app.fragments.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public class SlidingMenuAdapter extends ArrayAdapter<IPageData> {

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    private static class NavItemHolder {
        private View bgView;
        private ImageView ivIcon;
        private TextView tvText;
    }

    private int mPlacement;
    /**
     * Layout inflated for new rows; it also serves as the tag key for the holder.
     */
    private int mLayoutResourceId;

    public SlidingMenuAdapter(Context context, int resource, int textViewResourceId,
            List<IPageData> objects, int placement) {
        super(context, resource, textViewResourceId, objects);

        this.mPlacement = placement;
        mLayoutResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayoutResourceId, null);

            holder = new NavItemHolder();
            holder.bgView = convertView.findViewById(R.id.sliding_menu_item_bg);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.list_item_img);
            holder.tvText = (TextView) convertView.findViewById(R.id.list_item_text);

            // The key is a resource id, which setTag(int, Object) requires.
            convertView.setTag(mLayoutResourceId, holder);

            LayoutApplier.getInstance().applyColors(convertView);
        } else {
            // A recycled row was built here with the same key, so its holder is stored under it.
            holder = (NavItemHolder) convertView.getTag(mLayoutResourceId);
        }

        IPageData page = getItem(position);
        // The icon is loaded from the page's icon URL on every bind, so a recycled row shows the
        // new page's image.
        AQuery aQuery = new AQuery(holder.ivIcon);
        aQuery.image(Utils.UI.getIconUrl(page.getIcon()));

        // Visibility is set on both branches because a recycled row may still have its label
        // hidden from an earlier page.
        if (Utils.Strings.isBlankString(page.getLabel())) {
            holder.tvText.setVisibility(View.GONE);
        } else {
            holder.tvText.setText(page.getLabel());
            holder.tvText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}

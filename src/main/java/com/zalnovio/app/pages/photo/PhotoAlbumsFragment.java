/*
 * Shows a photo page's channels as a list, one row per channel, through PhotoArrayAdapter with the
 * photo_album_item layout.
 */
package com.zalnovio.app.pages.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnovio.app.R;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.IController;
import com.zalnovio.app.pages.photo.data.IPhotoPageData;

/**
 * The page's albums, one row each.
 */
public class PhotoAlbumsFragment extends ConduitFragment {

	private final IController<IPhotoPageData> mController;

	public PhotoAlbumsFragment(IController<IPhotoPageData> controller) {
		mController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The ListView built in code is the fragment's whole view, so no page layout file is
		// inflated.
		ListView list = new ListView(getActivity());
		// The channels are read through the controller's page data once, when the view is created.
		list.setAdapter(new PhotoArrayAdapter(getActivity(), R.layout.photo_album_item, R.id.nameTextView,
				mController.getIPageData().getChannels()));
		return list;
	}
}

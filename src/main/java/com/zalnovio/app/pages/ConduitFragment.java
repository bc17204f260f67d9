package com.zalnovio.app.pages;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.core.Injector;

/**
 * Base of the app's page fragments: on resume it rebuilds the header actions.
 */
public class ConduitFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		IPageEnvironment environment = Injector.getInstance().inject(IPageEnvironment.class);
		environment.emptyActions();
		buildActions(environment);
	}

	protected void buildActions(IPageEnvironment environment) {
	}
}

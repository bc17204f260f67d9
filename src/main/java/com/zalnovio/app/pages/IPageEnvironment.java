/*
 * The header contract the pages drive: the home click, the enabled state, the title on each page
 * change, and a set of actions that is emptied and rebuilt. Actions are made with Action.Builder.
 */
package com.zalnovio.app.pages;

import android.view.View;

/**
 * The header around the pages: title, home icon and actions.
 */
public interface IPageEnvironment {
	void setHomeClickListener(View.OnClickListener listener);
	void setEnable(float enable);
	void setEnable(boolean enable);
	void emptyActions();
	void addAction(Action action);
	void onPageChanged(String title);

	class Action {
		private ActionResponder mResponder;
		private int mIcon;
		private int mId;
		private String mTitle;
		private int mPriority;

		public ActionResponder getResponder() { return mResponder; }
		public int getIcon() { return mIcon; }
		public String getTitle() { return mTitle; }

		public interface ActionResponder {
			void onActionPressed(Action action);
		}

		public static class Builder {
			/**
			 * A builder holds one Action, and each setter fills it in place.
			 */
			private final Action mAction = new Action();

			public Builder setActionResponder(ActionResponder responder) { mAction.mResponder = responder; return this; }
			public Builder setActionIcon(int icon) { mAction.mIcon = icon; return this; }
			public Builder setActionId(int id) { mAction.mId = id; return this; }
			public Builder setActionTitle(String key, Object customTranslation) { mAction.mTitle = key; return this; }
			public Builder setActionPriority(int priority) { mAction.mPriority = priority; return this; }
			/**
			 * Returns the same Action each time, so setters called after build also change an
			 * action already handed out. Use a new Builder for each action.
			 */
			public Action build() { return mAction; }
		}
	}
}

/*
 * Builds a drawer-style navigation: the activity's application_content view is moved inside a
 * drawer layout, and a list of the app's pages is added as the drawer on the left, or on the right
 * for RTL layouts. createNavigationLayout must run first; applicationLoaded,
 * performNavigationAnimation and onConfigurationChange do nothing when the drawer does not exist.
 * applicationLoaded checks the initial page in the list, makes the home button toggle the drawer
 * and asks the listener to open that page through a handler message. As a drawer listener, this
 * class also dims or disables the page content while the drawer slides.
 */
package com.zalnovio.app.data.navigations;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.NavigationProviderImpl;
import com.zalnovio.app.fragments.nav.NavigationListener;
import com.zalnovio.app.fragments.nav.SlidingMenuAdapter;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.views.ComoDrawerLayout;

import org.json.JSONObject;

public class NavigationImplementationSlidingMenu extends NavigationProviderImpl.NavigationImplementationBase implements DrawerLayout.DrawerListener {

	private static final String TAG = "NavigationImplementationSlidingMenu";

	/**
	 * Page the list checks and the listener opens on load.
	 */
	public static int INIT_PAGE_INDEX = 0;
	private NavigationListener mListener;
	private DrawerLayout mSlidingMenu;
	private int mDrawerGravity;
	private Handler mHandler;

	public NavigationImplementationSlidingMenu(int type, JSONObject meta) {
		super(type, meta);
		// Makes exit method 2, open the drawer on back, the value until setNavigation applies the
		// configured one.
		setExitMethod(2);
	}

	public void createNavigationLayout(final FragmentActivity context, NavigationListener listener, int layoutId) {
		mListener = listener;
		boolean isLayoutRtl = Injector.getInstance().inject(IAppData.class).isRtl();
		mDrawerGravity = isLayoutRtl ? Gravity.RIGHT : Gravity.LEFT;
		mSlidingMenu = new ComoDrawerLayout(context);
		mSlidingMenu.setDrawerListener(this);
		View content = context.findViewById(R.id.application_content);
		ViewParent contentParent = content.getParent();

		if(contentParent instanceof ViewGroup) {
			ViewGroup parent = ((ViewGroup)contentParent);
			// The drawer is attached to the content's parent before the content is moved into it
			// at index 0, the main-content slot. The list goes in at index 1, and later code finds
			// it by that index.
			parent.addView(mSlidingMenu);
			parent.removeView(content);
			mSlidingMenu.addView(content, 0);
		}
		int layoutRes = isLayoutRtl ? R.layout.sliding_menu_list_item_view_rtl : R.layout.sliding_menu_list_item_view_ltr;
		View listSlidingMenu = context.getLayoutInflater().inflate(R.layout.sliding_menu_list_layout, mSlidingMenu, false);
		SlidingMenuAdapter listAdapter = new SlidingMenuAdapter(context, layoutRes, R.id.list_item_text, Injector.getInstance().inject(IAppData.class).getPages(), Utils.LIST_PLACEMENT);
		setSlidingMenuHeader(listSlidingMenu);
		ListView list = (ListView) listSlidingMenu.findViewById(android.R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Starts at the initial page, which applicationLoaded opens and checks. When the listener
			// rejects a click, the last accepted item is checked again, so the list never marks a
			// page that was not opened.
			int mPrevPage = INIT_PAGE_INDEX;
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				if (mListener.onPageClicked(pos)) {
					mPrevPage = pos;
				} else {
					((ListView) adapterView).setItemChecked(mPrevPage, true);
				}
				// The drawer closes after every click, whether or not the listener accepted the
				// page.
				mSlidingMenu.closeDrawer(mDrawerGravity);
			}
		});
		list.setAdapter(listAdapter);

		LayoutApplier.getInstance().applyColors(listSlidingMenu);
		mSlidingMenu.addView(listSlidingMenu, 1);
		DrawerLayout.LayoutParams p = (DrawerLayout.LayoutParams) listSlidingMenu.getLayoutParams();
		// The gravity marks this child as the drawer, and it must match mDrawerGravity, which the
		// open and close calls use.
		p.gravity = mDrawerGravity;
		int width = getSlidingMenuWidth(context);
		p.width = width;
		listSlidingMenu.setLayoutParams(p);
		// The handler is bound to the calling thread's looper. Message 0 opens the initial page;
		// any other message is ignored.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0)
					mListener.onPageClicked(INIT_PAGE_INDEX);
				return true;
			}
		});
	}

	@Override
	public void handleBackIcon(ImageView backIcon, int headerType) {
		// Only header type 0 is changed, and visibility is not touched. The icon becomes the
		// drawer glyph with its side padding removed, keeping top and bottom padding.
		if(headerType != 0) return;
		int paddingBottom = backIcon.getPaddingBottom();
		int paddingTop = backIcon.getPaddingTop();
		backIcon.setImageResource(Injector.getInstance().inject(IAppData.class).isRtl() ? R.drawable.ic_drawer_rtl : R.drawable.ic_drawer_ltr);
		backIcon.setPadding(0, paddingTop, 0, paddingBottom);
	}

	@Override
	public void setExitMethod(int type) {
		// Accepts 0, 1 and 2; other values leave the exit method unchanged.
		switch (type) {
			case 1:
			case 0:
			case 2:
				mExitMethod = type;
			default:
				break;
		}
	}

	@Override
	public int getDefaultExitMethod() {
		return 2;
	}

	@Override
	public int getDefaultAnimationMethod() {
		return 2;
	}

	@Override
	public int getDefaultHeaderDisplayType() {
		return 1;
	}

	@Override
	public void onConfigurationChange(FragmentActivity context, Configuration config) {
		super.onConfigurationChange(context, config);
		if(mSlidingMenu != null) {
			// Child 1 is the page list added in createNavigationLayout. Its width is recomputed
			// because the screen size can change with the new configuration.
			View listSlidingMenu = mSlidingMenu.getChildAt(1);
			ViewGroup.LayoutParams p = listSlidingMenu.getLayoutParams();
			int width = getSlidingMenuWidth(context);
			p.width = width;
		}
	}

	@Override
	public void applicationLoaded() {
		super.applicationLoaded();
		if(mSlidingMenu != null) {
			View listSlidingMenu = mSlidingMenu.getChildAt(1);
			((ListView) listSlidingMenu.findViewById(android.R.id.list)).setItemChecked(INIT_PAGE_INDEX, true);
			Injector.getInstance().inject(IPageEnvironment.class).setHomeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleMenu();
				}
			});
			try {
				// The page is opened through a message rather than directly, so it runs on a later
				// turn of the handler's looper.
				mHandler.sendEmptyMessage(0);
			} catch (Throwable t) {
				Utils.Log.w(TAG, "applicationLoaded", t);
			}
		}
	}

	private void toggleMenu() {
		if(mSlidingMenu.isDrawerOpen(mDrawerGravity)) {
			mSlidingMenu.closeDrawer(mDrawerGravity);
		} else {
			mSlidingMenu.openDrawer(mDrawerGravity);
		}
	}

	@Override
	public boolean performNavigationAnimation() {
		if(mSlidingMenu != null) {
			// Messages run on the drawer view's looper. The drawer opens at once and closes 1400
			// ms later as a short preview.
			Handler handler = new Handler(mSlidingMenu.getHandler().getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					switch (message.what) {
						case 0:
							mSlidingMenu.openDrawer(mDrawerGravity);
							break;
						case 1:
							mSlidingMenu.closeDrawer(mDrawerGravity);
							break;
					}
					return true; // do not invoke other callbacks
				}
			});
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessageDelayed(1, 1000 + 400);
		}
		// Returns true even when no drawer exists and nothing was animated.
		return true;
	}

	////////////////////////
	//***** helpers *******
	///////////////////////
	private void setSlidingMenuHeader(View listSlidingMenu) {
		IAppData.IHeader header = Injector.getInstance().inject(IAppData.class).getApplicationHeader();
		AQuery aq = new AQuery(listSlidingMenu);
		AQuery headerText = aq.find(R.id.header_text);
		AQuery headerImage = aq.find(R.id.header_img);

		// Type 0 shows text and type 1 shows an image loaded from a URL. Other types leave both
		// views as inflated.
		switch(header.getType()) {
			case 0:
				headerImage.gone();
				headerText.visible().text(header.getContent());
				break;
			case 1:
				headerText.gone();
				headerImage.visible().image(header.getImageUrl(), false, true, 400, 0, new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						super.callback(url, iv, bm, status);
						if(iv != null) {
							// The loaded bitmap is scaled using the portrait action bar height
							// before it is shown.
							bm = Utils.Images.scaleImage(bm, -1, iv.getResources().getDimensionPixelSize(R.dimen.action_bar_height_portrait), true);
							iv.setImageBitmap(bm);
						}
					}
				});
				break;
		}
	}

	private int getSlidingMenuWidth(FragmentActivity context) {
		int width = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		Point size = Utils.UI.getScreenDimensions(context, null, metrics);
		// Tablets get 2.5 times the horizontal dpi, so 800 px at xdpi 320. Phones get 80% of the
		// shorter screen side, so 864 px on a 1080x1920 screen.
		if (DeviceSettings.isTablet()) {
			width = (int) (metrics.xdpi * 2.5);
		} else {
			width = (int) (0.8f*(size.x < size.y ? size.x : size.y));
		}
		return width;
	}

	@Override
	public boolean handleBackPressed(Context context) {
		// With exit method 2, the first back press opens a closed drawer. When the drawer is
		// already open, the base logic applies, and it returns false for method 2.
		if(mSlidingMenu != null && mExitMethod == 2) {
			if(!mSlidingMenu.isDrawerOpen(mDrawerGravity)) {
				mSlidingMenu.openDrawer(mDrawerGravity);
				return true;
			}
		}
		return super.handleBackPressed(context);
	}

	@Override
	public void onDrawerSlide(View view, float slideOffset) {
		if(Build.VERSION.SDK_INT >= 11) {
			// The slide offset runs from 0 (closed) to 1 (open), so the page gets 1 when the
			// drawer is closed and 0 when it is fully open.
			Injector.getInstance().inject(IPageEnvironment.class).setEnable(1 - slideOffset);
		}
	}

	@Override
	public void onDrawerOpened(View view) {
		// Older platforms receive only an on/off switch when the drawer finishes opening or
		// closing.
		if(Build.VERSION.SDK_INT < 11) {
			Injector.getInstance().inject(IPageEnvironment.class).setEnable(false);
		}
	}

	@Override
	public void onDrawerClosed(View view) {
		if(Build.VERSION.SDK_INT < 11) {
			Injector.getInstance().inject(IPageEnvironment.class).setEnable(true);
		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}
}

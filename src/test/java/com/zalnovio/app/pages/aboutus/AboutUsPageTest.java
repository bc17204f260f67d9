/*
 * Robolectric tests for the About Us page. The first test opens the page through the activity from
 * its app data; the others render fragments over hand-written page JSON. render wraps a page in
 * AboutUsPageData, AboutUsController and AboutUsFragment, sets the multi-pane flag and commits the
 * fragment synchronously into app_content. text and collect flatten the visible texts under a view
 * into one "|"-joined string for the assertions. Tests that change the default locale rely on
 * restoreLocale to put it back after each test.
 */
package com.zalnovio.app.pages.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.aboutus.data.AboutUsPageData;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutUsPageTest {

	/**
	 * One copy is 50 characters, so repeated 12 times it gives a 600-character description, well
	 * past the collapsed line limit.
	 */
	private static final String LONG = "One two three four five six seven eight nine ten. ";
	/**
	 * Captured when the test instance is created, before any test changes the default, so
	 * restoreLocale can put it back.
	 */
	private final Locale mLocale = Locale.getDefault();
	private ConduitFragAct mActivity;

	@Before
	public void start() {
		// setup drives the activity to resumed, and idling the main looper runs the work it
		// posted.
		mActivity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(mLocale);
	}

	@Test
	public void pageFromAppJsonShowsItsTextsAndReadMoreExpandsTheDescription() {
		// The app data must hold an About Us page, because the loop below has no upper bound.
		int index = 0;
		while (!(Injector.getInstance().inject(IAppData.class).getPages().get(index) instanceof IAboutUsPageData)) index++;
		mActivity.onPageClicked(index);
		ShadowLooper.idleMainLooper();

		View root = mActivity.findViewById(R.id.app_content);
		assertEquals("About Us", ((TextView) mActivity.findViewById(R.id.header_title)).getText().toString());
		assertShows(root, R.id.name, "Zalnovio Corner Workshop");
		assertShows(root, R.id.description_title, "Our story");
		assertTrue(text(root, R.id.description).startsWith("We started as two friends"));
		// In the flattened text a detail title is followed directly by its text, so "What we
		// do|Repairs of every kind" checks the pair together.
		assertTrue(text(root, R.id.about_us_actions).contains("What we do|Repairs of every kind"));
		assertTrue(text(root, R.id.about_us_actions).contains("Opening hours|"));

		TextView description = (TextView) root.findViewById(R.id.description);
		// The description starts cut to description_lines_max lines. Read more lifts the limit to
		// Integer.MAX_VALUE and hides itself.
		int max = mActivity.getResources().getInteger(R.integer.description_lines_max);
		assertEquals(max, description.getMaxLines());
		assertShows(root, R.id.show_more, "Read more");
		root.findViewById(R.id.show_more).performClick();
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
		assertEquals(View.GONE, root.findViewById(R.id.show_more).getVisibility());
	}

	@Test
	public void descriptionIsCutOnlyWhenLongerThanTheLimitAndNotBesideFeatures() throws Exception {
		// A short description in a single pane needs no Read more.
		View root = render(page("'description':'Short.','details':[" + DETAIL + "]"), false);
		assertEquals(View.GONE, root.findViewById(R.id.show_more).getVisibility());

		// Beside the features pane in multi-pane, even the 600-character description is shown
		// whole, with no Read more.
		root = render(page("'description':'" + LONG.repeat(12) + "','details':[" + DETAIL + "]"), true);
		assertEquals(Integer.MAX_VALUE, ((TextView) root.findViewById(R.id.description)).getMaxLines());
		assertEquals(View.GONE, root.findViewById(R.id.show_more).getVisibility());

		// Multi-pane without details: the description pane stands alone and is cut.
		root = render(page("'description':'" + LONG.repeat(12) + "','email':'a@example.com'"), true);
		assertEquals(View.VISIBLE, root.findViewById(R.id.show_more).getVisibility());
	}

	/**
	 * A text detail whose title is a localization key and not a display string.
	 */
	private static final String DETAIL = "{'title':'HtmlTextAboutUsItemTitleServices','dataType':'text','text':'Detail text'}";

	@Test
	public void shareActionsSitOnFeaturesWithDetailsElseOnDescription() throws Exception {
		String links = "'twitter':'http://localhost:8765/t','email':'a@example.com'";
		View root = render(page(links + ",'details':[" + DETAIL + "]"), false);
		// With details, the share buttons sit inside about_us_actions and a features container
		// exists. Without details in multi-pane, the buttons move into the description and no
		// features container is created.
		assertTrue(isInside(root.findViewById(R.id.twitter_button), R.id.about_us_actions));
		assertTrue(root.findViewById(R.id.about_us_features_container) != null);

		root = render(page(links), true);
		assertTrue(isInside(root.findViewById(R.id.twitter_button), R.id.about_us_description));
		assertNull(root.findViewById(R.id.about_us_features_container));
	}

	@Test
	public void blankTextsAndLinksAreHiddenAndLinksOpen() throws Exception {
		// Empty and space-only values count as blank. The empty webSite hides link_button, while
		// linkedin and email stay.
		View root = render(page("'name':'N','title':' ','about':'','description':'',"
				+ "'twitter':'','facebook':'  ','linkedin':'http://localhost:8765/l','webSite':'','email':'a@example.com'"), false);
		assertShows(root, R.id.name, "N");
		for (int id : new int[] { R.id.title, R.id.about, R.id.description, R.id.description_title,
				R.id.twitter_button, R.id.facebook_button, R.id.link_button }) {
			assertEquals(View.GONE, root.findViewById(id).getVisibility());
		}
		root.findViewById(R.id.linkedin_button).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so each click's intent
		// is read once, in order.
		Intent opened = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost:8765/l", opened.getDataString());
		root.findViewById(R.id.email_button).performClick();
		assertEquals("mailto:a@example.com", shadowOf(mActivity).getNextStartedActivity().getDataString());

		// A space-only email hides the email button as well.
		root = render(page("'name':'N','email':' '"), false);
		assertEquals(View.GONE, root.findViewById(R.id.email_button).getVisibility());
	}

	@Test
	public void hoursStartOnTheLocalesFirstWeekdayAndFindSundayAsSeven() throws Exception {
		String hoursDetail = "{'title':'HtmlTextAboutUsItemTitleHours','dataType':'hours','hours':";
		// Three hours details: explicit ranges, alwaysOpen, and an empty openingHours list. In the
		// US the week starts on Sunday, so Sunday's range comes first, and times are 12-hour
		// ("8:30", and "7:00" for 19:00). Monday lists both of its ranges. In France the week
		// starts on Monday, times are 24-hour with a leading zero, and Sunday comes last.
		JSONObject page = page("'details':[" + hoursDetail + "{'openingHours':["
				+ "{'days':[7],'start':'11:00','end':'13:00'},{'days':[1,6],'start':'08:30','end':'18:00'},"
				+ "{'days':[1],'start':'19:00','end':'20:00'}]}},"
				+ hoursDetail + "{'alwaysOpen':true}}," + hoursDetail + "{'openingHours':[]}}]");
		Locale.setDefault(Locale.US);
		String hours = text(render(page, false), R.id.about_us_actions);
		// The .*? and [^|]* parts skip whatever is printed after each start time.
		assertTrue(hours, hours.matches("Opening hours\\|Sunday\\|11:00.*?\\|Monday\\|8:30.*?\\|7:00.*?\\|Saturday\\|8:30[^|]*"
				+ "\\|Opening hours\\|Open around the clock\\|Opening hours\\|Opening hours to be announced"));

		Locale.setDefault(Locale.FRANCE);
		hours = text(render(page, false), R.id.about_us_actions);
		assertTrue(hours, hours.matches("Opening hours\\|Monday\\|08:30 - 18:00\\|19:00 - 20:00\\|Saturday\\|08:30 - 18:00\\|Sunday\\|11:00 - 13:00\\|.*"));
	}

	private View render(JSONObject page, boolean multiPane) {
		AboutUsFragment fragment = new AboutUsFragment(new AboutUsController(new AboutUsPageData(page)));
		fragment.setMultiPaneDisplay(multiPane);
		// commitNow runs the transaction at once, so getView below returns the new fragment's
		// view. replace drops any fragment rendered before it.
		mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.app_content, fragment).commitNow();
		ShadowLooper.idleMainLooper();
		return fragment.getView();
	}

	private static JSONObject page(String content) throws Exception {
		// Single quotes are swapped for double quotes, so content strings cannot contain a literal
		// apostrophe.
		return new JSONObject(("{'type':'aboutus','label':'About','contents':[{" + content + "}]}").replace('\'', '"'));
	}

	private static boolean isInside(View view, int ancestorId) {
		// Starts at the view itself and climbs while the parent is a View, so the view's own id
		// also counts as inside.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getId() == ancestorId) return true;
		}
		return false;
	}

	/** The visible texts under the view, joined by "|". */
	private static String text(View root, int id) {
		StringBuilder out = new StringBuilder();
		collect(root.findViewById(id), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Any view that is not VISIBLE, including INVISIBLE, is skipped together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Empty texts are skipped and "|" goes only before a later text, so the result never
			// has doubled or leading separators.
			out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
		}
		// For a view that is not a ViewGroup, the condition fails at once and no children are
		// read.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	private static void assertShows(View root, int id, String expected) {
		assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
		assertEquals(expected, ((TextView) root.findViewById(id)).getText().toString());
	}
}

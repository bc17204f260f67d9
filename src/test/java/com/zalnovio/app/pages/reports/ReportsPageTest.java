/*
 * Drives the reports page under Robolectric. Each test edits the reports page content of the
 * shipped app.json, points servicesUrl at a local HTTP server, starts ConduitFragAct and opens
 * that page, then fills controls, picks photos and presses send. With fakeServices false, the real
 * IServices talks to the local server, and the test checks the server's forms list. With true, a
 * fake IServices only records each call in mCalls, and the test answers by calling the stored
 * callback's success or fail itself. Helpers find controls by their child position, so the tests
 * depend on the config's control order.
 */
package com.zalnovio.app.pages.reports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.reports.data.IReportsPageData;
import com.zalnovio.app.views.CustomRatingBar;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsPageTest {
	/**
	 * Toast text the tests expect whenever validation rejects the form.
	 */
	private static final String INVALID = "Please fill in the marked fields";

	private StandInServer mServer;
	private ConduitFragAct mActivity;
	/** Calls to the fake IServices: {service, data, callback}. */
	private final List<Object[]> mCalls = new CopyOnWriteArrayList<>();

	interface Change { void apply(JSONObject content) throws JSONException; }

	@Before
	public void startServer() throws Exception {
		// FileProvider keeps its roots statically, and each test has another cache dir
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// Port 0 lets the system choose a free port, which open() reads back through getPort for
		// servicesUrl.
		mServer = new StandInServer(0);
	}

	@After
	public void stopServer() {
		mServer.stop();
		// Removes the config path that open() set, so it does not outlive this test.
		System.clearProperty("app.config");
	}

	/** Opens the page from the shipped config, with servicesUrl on the test's server and the change made. */
	private void open(Change change, boolean fakeServices) throws Exception {
		// The path is resolved against the working directory, so the tests must run from the
		// module root.
		JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/app.json")), StandardCharsets.UTF_8));
		config.put("servicesUrl", "http://localhost:" + mServer.getPort() + "/");
		JSONArray pages = config.getJSONArray("pages");
		for (int i = 0; i < pages.length(); i++) {
			// The change is applied to every page of type "reports"; other pages are written
			// unchanged.
			if ("reports".equals(pages.getJSONObject(i).getString("type"))) change.apply(pages.getJSONObject(i).getJSONObject("content"));
		}
		File file = File.createTempFile("app", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
		// Set before the activity is built, so the path is already in place when the app starts.
		System.setProperty("app.config", file.getPath());
		mActivity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		// Registered only after setup. The fake never answers on its own, so nothing completes
		// until a test calls the recorded callback.
		if (fakeServices) Injector.getInstance().register(IServices.class, new IServices() {
			public <T> void executeService(String service, JSONObject params, CallBack<T> cb, Map<String, Object> data, ExecType type, Object unused) {
				mCalls.add(new Object[] { service, data, cb });
			}
		});
		List<?> all = Injector.getInstance().inject(IAppData.class).getPages();
		for (int i = 0; i < all.size(); i++) {
			// Clicks each reports page by its index; if there are several, the last click wins.
			if (all.get(i) instanceof IReportsPageData) mActivity.onPageClicked(i);
		}
		// Runs the main-thread work that was posted, so the page's views exist before the tests
		// look them up.
		ShadowLooper.idleMainLooper();
	}

	private static void allMandatory(JSONObject content, boolean location) throws JSONException {
		JSONArray controls = content.getJSONArray("controls");
		for (int i = 0; i < controls.length(); i++) {
			// Makes every control mandatory, except location controls when location is false; with
			// false, a "location" control gets false and all others get true.
			controls.getJSONObject(i).put("mandatory", location || !"location".equals(controls.getJSONObject(i).getString("type")));
		}
	}

	/** Active controls in config order: name, comment, checkbox, radio, combobox, date, time, rating, location, photo. */
	private View control(int i) {
		// The index is a child position, so this relies on inactive and unknown control types
		// getting no view.
		return ((ViewGroup) mActivity.findViewById(R.id.report_page_controls_container)).getChildAt(i);
	}

	private View slot(int i, int id) {
		// Control 9 is the photo control; each of its children is one photo slot.
		return ((ViewGroup) control(9)).getChildAt(i).findViewById(id);
	}

	/**
	 * Name, radio and rating are enough for a send to pass validation with the shipped config, as
	 * the tests that fill only these show.
	 */
	private void fillMandatory() {
		((EditText) control(0).findViewById(R.id.report_control_text)).setText("Ada");
		((RadioGroup) control(3).findViewById(R.id.report_control_radio_group)).check(1);
		((CustomRatingBar) control(7)).setRating(4);
	}

	private void fill() {
		fillMandatory();
		((EditText) control(1).findViewById(R.id.report_control_text)).setText("Nice");
		// performClick toggles the box, so calling fill() twice would leave it unchecked.
		control(2).findViewById(R.id.report_control_checkbox).performClick();
		((Spinner) control(4).findViewById(R.id.report_control_spinner)).setSelection(2);
		// The tap opens a DatePickerDialog, which getLatestDialog then returns.
		control(5).findViewById(R.id.report_control_value).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month numbers here start at zero, so 4 is posted as "05" in the day value checked below.
		date.updateDate(2024, 4, 17);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		control(6).findViewById(R.id.report_control_value).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the slot and answers the chooser with a content Uri of a PNG. */
	private void pickPhoto(int i) throws Exception {
		// Each slot gets its own Uri, so every registered stream stays separate.
		Uri uri = Uri.parse("content://test/photo" + i + ".png");
		// A real PNG from the app's resources, so the picked content is a valid image.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/ic_success.png"));
		shadowOf(mActivity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
		slot(i, R.id.report_control_photo_img).performClick();
		// The tap must have started an activity for result. Passing that same intent back lets the
		// result reach the page's request.
		Intent chooser = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@SuppressWarnings("unchecked")
	private CallBack<JSONObject> callback(int i) {
		// Entry 2 of each recorded call is the callback.
		return (CallBack<JSONObject>) mCalls.get(i)[2];
	}

	private JSONObject postedForm(int i) throws Exception {
		assertEquals("CONTACT_CONTENT_POST", mCalls.get(i)[0]);
		// The real request body sits under "%entity" in the call's data map. It is parsed as JSON
		// and its formData is returned.
		HttpEntity entity = (HttpEntity) ((Map<?, ?>) mCalls.get(i)[1]).get("%entity");
		return new JSONObject(EntityUtils.toString(entity)).getJSONObject("formData");
	}

	private void send() {
		mActivity.findViewById(R.id.report_page_send_btn).performClick();
	}

	private static String toast() {
		// Assumes the latest toast's view is a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper, so
		// replies that background threads posted to it get run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checks again after the loop, so a timeout fails with a message.
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Test
	public void filledFormIsPostedToTheServerThenCleared() throws Exception {
		open(content -> {}, false);
		fill();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.12);
		// The location is simulated before the location checkbox is ticked.
		shadowOf(mActivity.getSystemService(LocationManager.class)).simulateLocation(here);
		control(8).findViewById(R.id.report_control_checkbox).performClick();
		pickPhoto(0);
		// The next slot becomes enabled only once the upload has finished, so the photo URL is
		// known before send.
		waitFor(() -> slot(1, R.id.report_control_photo_img).isEnabled());
		send();
		// The toast only appears after the server has answered the post.
		waitFor(() -> ShadowToast.getLatestToast() != null);

		JSONObject form = new JSONObject(mServer.forms.get(0)).getJSONObject("formData");
		assertEquals("Ada", form.get("name"));
		assertEquals("Nice", form.get("comment"));
		assertEquals(true, form.get("firstVisit"));
		assertEquals("better", form.get("visit"));
		assertEquals(2, form.get("branch"));
		assertEquals("2024-05-17", form.get("day"));
		assertEquals("09:05", form.get("time"));
		assertEquals(4, form.get("rating"));
		// The server names uploads with a counter, so the first image is 1.png on whatever port
		// was chosen.
		assertTrue(form.getJSONArray("photos").getString(0).matches("http://localhost:\\d+/images/1.png"));
		assertEquals(51.5, form.getJSONObject("where").getDouble("latitude"), 0);
		assertEquals(-0.12, form.getJSONObject("where").getDouble("longitude"), 0);
		// Config entries that produced no control do not appear in the posted form.
		assertFalse(form.has("oldQuestion") || form.has("signature"));
		assertEquals("Thank you, your report was sent", toast());
		// After a successful post, the text, checkbox, radio, rating and date controls are all
		// reset.
		assertEquals("", ((EditText) control(0).findViewById(R.id.report_control_text)).getText().toString());
		assertFalse(((CheckBox) control(2).findViewById(R.id.report_control_checkbox)).isChecked());
		assertEquals(-1, ((RadioGroup) control(3).findViewById(R.id.report_control_radio_group)).getCheckedRadioButtonId());
		assertEquals(0f, ((CustomRatingBar) control(7)).getRating(), 0f);
		assertEquals("", ((TextView) control(5).findViewById(R.id.report_control_value)).getText().toString());
	}

	@Test
	public void emptyMandatoryControlsShowTheirErrorLookAndNothingIsPosted() throws Exception {
		open(content -> allMandatory(content, true), true);
		// Even with every control mandatory, the container holds only the 10 views that were
		// built.
		assertEquals("inactive and unknown types are skipped", 10, ((ViewGroup) mActivity.findViewById(R.id.report_page_controls_container)).getChildCount());
		send();
		// A set background is the error look that each empty mandatory control gets.
		for (int i = 0; i < 10; i++) assertNotNull("control " + i, control(i).getBackground());
		assertEquals(View.VISIBLE, control(3).findViewById(R.id.report_control_radio_error_img).getVisibility());
		assertEquals(INVALID, toast());
		// An invalid form never reaches the services.
		assertTrue(mCalls.isEmpty());
	}

	@Test
	public void filledMandatoryControlsAreValidAndTheFormsOwnMessageIsShown() throws Exception {
		// Location stays optional, so no location has to be simulated.
		open(content -> { allMandatory(content, false); content.put("successMessage", "Got it!"); }, true);
		fill();
		pickPhoto(0);
		waitFor(() -> mCalls.size() == 1);
		// Completes the upload with an Original URL, which leaves the form valid.
		callback(0).success(new JSONObject("{\"data\":{\"Original\":\"o.png\"}}"));
		send();
		// The second call is the form post.
		assertEquals(2, mCalls.size());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The reply closes the progress dialog and shows the configured successMessage instead of
		// the default text.
		callback(1).success(new JSONObject());
		assertFalse(progress.isShowing());
		assertEquals("Got it!", toast());
	}

	@Test
	public void failedPostShowsTheFailureAndKeepsTheEntries() throws Exception {
		open(content -> {}, false);
		// With the server stopped, the real post fails to connect.
		mServer.stop();
		fillMandatory();
		send();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("The report could not be sent. Please try again later", toast());
		assertEquals("Ada", ((EditText) control(0).findViewById(R.id.report_control_text)).getText().toString());
		assertTrue(mServer.forms.isEmpty());
	}

	@Test
	public void photoSlotsKeepTheFirstUrlVariantRetryAndShiftOnRemove() throws Exception {
		open(content -> {}, true);
		fillMandatory();
		pickPhoto(0);
		waitFor(() -> mCalls.size() == 1);
		send();
		// A slot that is still uploading makes the form invalid, so no post call is added.
		assertEquals("invalid while uploading", INVALID, toast());
		assertEquals(1, mCalls.size());

		// This reply has no Original, and l.png is the URL posted for this slot below.
		callback(0).success(new JSONObject("{\"data\":{\"Large\":\"l.png\",\"Small\":\"s.png\"}}"));
		assertTrue(slot(1, R.id.report_control_photo_img).isEnabled());
		pickPhoto(1);
		waitFor(() -> mCalls.size() == 2);
		// With both Original and Large present, o.png is posted.
		callback(1).success(new JSONObject("{\"data\":{\"Original\":\"o.png\",\"Large\":\"x.png\"}}"));
		pickPhoto(2);
		waitFor(() -> mCalls.size() == 3);
		// The failed upload shows a retry button. It does not block sending, and it is left out of
		// photos.
		callback(2).fail("down");
		assertEquals(View.VISIBLE, slot(2, R.id.report_control_photo_retry).getVisibility());

		send();
		// Call 3 is the post that follows the three uploads; it holds only the two finished
		// photos.
		assertEquals("[\"l.png\",\"o.png\"]", postedForm(3).getJSONArray("photos").toString());
		callback(3).fail("down");

		slot(0, R.id.report_control_photo_img_delete).performClick();
		// Deleting slot 0 leaves 4 slot views, and the remaining slots shift one place left.
		assertEquals(4, ((ViewGroup) control(9)).getChildCount());
		assertEquals("the failed slot moved left", View.VISIBLE, slot(1, R.id.report_control_photo_retry).getVisibility());
		send();
		assertEquals("[\"o.png\"]", postedForm(4).getJSONArray("photos").toString());
	}

	@Test
	public void aRecreatedViewValidatesAndSendsOnlyItsOwnControls() throws Exception {
		open(content -> {}, true);
		FragmentManager fragments = mActivity.getSupportFragmentManager();
		Fragment page = fragments.findFragmentById(R.id.app_content);
		// Detaching and attaching destroys and rebuilds the fragment's view. The single post with
		// name "Ada" shows that only the new view's controls are validated and sent.
		fragments.beginTransaction().detach(page).commitNow();
		fragments.beginTransaction().attach(page).commitNow();
		fillMandatory();
		send();
		assertEquals(1, mCalls.size());
		assertEquals("Ada", postedForm(0).get("name"));
	}

	@Test
	public void aReplyAfterThePageWasLeftShowsNothing() throws Exception {
		open(content -> {}, true);
		fillMandatory();
		send();
		// Closes the progress dialog while post call 0 is still unanswered.
		ShadowDialog.getLatestDialog().cancel();
		pickPhoto(0);
		waitFor(() -> mCalls.size() == 2);
		// Leaves the reports page before either reply arrives.
		mActivity.onPageClicked(0);
		ShadowLooper.idleMainLooper();
		// Late replies to both the post and the upload must not show any toast.
		callback(0).success(new JSONObject());
		callback(1).success(new JSONObject("{\"data\":{\"Original\":\"o.png\"}}"));
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void anUploadThatCanNotStartOffersARetry() throws Exception {
		open(content -> {}, false);
		// Replaces the services after startup with one that throws on every call.
		Injector.getInstance().register(IServices.class, new IServices() {
			public <T> void executeService(String service, JSONObject params, CallBack<T> cb, Map<String, Object> data, ExecType type, Object unused) {
				throw new IllegalStateException("no connection");
			}
		});
		pickPhoto(0);
		// An upload whose service call throws leaves that slot showing its retry button.
		waitFor(() -> slot(0, R.id.report_control_photo_retry).getVisibility() == View.VISIBLE);
	}
}

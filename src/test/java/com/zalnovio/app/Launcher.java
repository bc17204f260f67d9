/*
 * Runs the main activity under Robolectric as a manual tool. It builds and sets up the activity
 * and drains the main looper so posted work runs. It can then open one page, print the visible
 * texts of the view tree and render the decor view to a PNG file.
 */
package com.zalnovio.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: builds ConduitFragAct under Robolectric, optionally clicks page -Dpage=N, prints the
 * header title and the visible texts and saves target/screen.png. Not part of the test run:
 * mvn test -Dtest=Launcher [-Dpage=N] [-Dapp.config=path/to/app.json] [-Dqualifiers=sw600dp]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		String qualifiers = System.getProperty("qualifiers");
		// Qualifiers are set before the activity is built so its resources resolve for them;
		// sw600dp selects tablet resources.
		if (qualifiers != null) org.robolectric.RuntimeEnvironment.setQualifiers(qualifiers);
		ConduitFragAct activity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		// Runs the work the activity posted during setup, so views that are filled later are
		// present.
		ShadowLooper.idleMainLooper();
		// Reads -Dpage; if it is missing or not a number the result is null and no page is
		// clicked.
		Integer page = Integer.getInteger("page");
		if (page != null) {
			activity.onPageClicked(page);
			ShadowLooper.idleMainLooper();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("header: " + ((TextView) activity.findViewById(R.id.header_title)).getText());
		printTexts(root);
		// A fixed 1080 by 1920 size is forced so the bitmap below matches the drawn area exactly.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}

	private static void printTexts(View view) {
		// A view that isn't VISIBLE ends the walk for its subtree, and empty texts are not
		// printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * A report control that lets the user attach up to four photos, each in its own slot, picked from
 * a gallery or camera chooser, shrunk and uploaded to an image service; its result is a JSON array
 * of the uploaded image URLs. A slot tap stores the slot index in mSelectedImage and launches the
 * chooser, and onActivityResult hands the picked or captured Uri to that slot. The slot decodes a
 * thumbnail on a background task, then samples the image to a temp PNG and uploads it. Upload
 * callbacks write back to the slot at mSelectedImage on the UI thread and enable the next slot.
 * Only the first slot starts enabled, and removing a photo shifts later slots left and appends a
 * fresh empty slot at the end.
 */
package com.zalnovio.app.pages.reports.controls;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;
import com.zalnovio.app.utils.FileChooserUtilsKt;
import com.zalnovio.app.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoControl extends ReportsControl {
  private static final String CHOOSER_TITLE = "Select Source";
  /**
   * Number of photo slots; createSubControls, getControlResult and the shift in
   * controlRemovePressed all assume the array holds exactly this many.
   */
  private static final int CONTROLS_COUNT = 4;
  /**
   * Target size passed to the sampler for the uploaded copy; the thumbnail uses the image view's
   * measured height instead.
   */
  private static final int MAX_IMAGE_SIZE = 512;
  /**
   * Value of mSelectedImage and mGetPhotoRequestId when no chooser is pending.
   */
  private static final int NO_PHOTO = -1;
  /**
   * Request code given to startActivityForResult; mGetPhotoRequestId holds it only while a chooser
   * is pending.
   */
  private static final int GET_PHOTO_REQUEST_ID = 2;
  private static final String IMAGE_FILE_PREFIX = "reports_";
  /**
   * Action of the broadcast the chooser sends through its IntentSender when an app is picked; the
   * receiver below filters on it.
   */
  private static final String ACTION_APP_SELECTED = "com.zalnovio.app.ACTION_APP_SELECTED";

  /**
   * Set to GET_PHOTO_REQUEST_ID when a chooser is launched and reset after the result, so a result
   * with the same code arriving when nothing is pending is ignored.
   */
  private int mGetPhotoRequestId = -1;
  /**
   * Index of the slot the pending chooser or upload belongs to; set by a slot's click handlers and
   * read by onActivityResult and by the upload callbacks.
   */
  private int mSelectedImage = NO_PHOTO;
  private SinglePhoto[] mPhotoControls;
  /**
   * Where a camera app is asked to write its capture; refreshed by getCameraIntents each time a
   * chooser is built, and used when the result carries no data Uri.
   */
  private Uri outputFileUri;
  /**
   * True once the chooser reported a picked app; a cancel while this is still false is taken as
   * backing out of the chooser itself, which leads to the camera permission request.
   */
  private boolean isAppSelected = false;
  /**
   * Shared by all slots: counts the uploads started and cancelled. An upload's callback drops its
   * result once another upload started or it was cancelled.
   */
  private volatile int mUploadCount = 0;

  // Notified when the user picks an app from the chooser
  private final BroadcastReceiver selectedAppReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      context.unregisterReceiver(this);
      // The flag is set only above Lollipop, the same versions where the chooser is built with a
      // callback sender.
      if (isVersionPostLollipop() && intent.getAction() != null && intent.getAction()
          .equals(ACTION_APP_SELECTED)) {
        isAppSelected = true;
      }
    }
  };

  public PhotoControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  public View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup,
      boolean isRightToLeft) {
    // The container is stored in mViewAq before the slots are built, since createSubControls adds
    // them to mViewAq's view.
    mViewAq = new AQuery(layoutInflater.inflate(R.layout.report_page_control_photo, viewGroup,
        false));
    createSubControls(layoutInflater);
    return mViewAq.getView();
  }

  private void createSubControls(LayoutInflater inflater) {
    mPhotoControls = new SinglePhoto[CONTROLS_COUNT];
    ViewGroup container = (ViewGroup) mViewAq.getView();

    for (int i = 0; i < CONTROLS_COUNT; i++) {
      addSinglePhoto(inflater, container, i, false);
    }

    // Only the first slot accepts taps at first; later slots are enabled as uploads succeed.
    mPhotoControls[0].setState(SinglePhoto.STATE_NO_IMAGE_ENABLED);
  }

  /**
   * needToApplyColors is true only for the slot appended after a removal; clear applies colors to
   * the whole container after rebuilding instead.
   */
  private void addSinglePhoto(LayoutInflater inflater, ViewGroup container, int index,
      boolean needToApplyColors) {
    View singleImageControl = inflater.inflate(R.layout.report_page_control_photo_img, container,
        false);
    mPhotoControls[index] = new SinglePhoto(new AQuery(singleImageControl), index);
    mPhotoControls[index].setState(SinglePhoto.STATE_NO_IMAGE_DISABLED);

    if (needToApplyColors) {
      LayoutApplier.getInstance().applyColors(singleImageControl);
    }

    container.addView(singleImageControl);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results are handled only while a chooser launched by this control is pending; otherwise
    // mGetPhotoRequestId holds NO_PHOTO.
    if (resultCode == Activity.RESULT_OK && requestCode == mGetPhotoRequestId) {
      // Example: a camera app that wrote to outputFileUri and returned no data, or an
      // image-capture action, yields outputFileUri; a gallery pick with a content Uri yields that
      // Uri.
      Uri imageUri
          = data == null
          || data.getData() == null
          || (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE))
          ? outputFileUri : data.getData();

      if (imageUri != null) {
        // The Uri goes to the slot chosen when the chooser was opened; that slot starts its
        // thumbnail decode and upload.
        mPhotoControls[mSelectedImage].setCapturedImageUri(imageUri);
      }
    } else if (resultCode == Activity.RESULT_CANCELED && isVersionPostLollipop() && !isAppSelected) {
      PermissionUtils.requestCameraPermissionIfNeeded(getFragment());
    }
    // The chooser is closed, so its receiver is done; a pick has unregistered it already.
    if (requestCode == GET_PHOTO_REQUEST_ID && isVersionPostLollipop()) {
      try {
        getContext().unregisterReceiver(selectedAppReceiver);
      } catch (IllegalArgumentException e) {
      }
    }
    // Reset whatever the outcome, so a later result with this request code is ignored until a new
    // chooser is launched.
    isAppSelected = false;
    mGetPhotoRequestId = NO_PHOTO;
  }

  private boolean isVersionPostLollipop() {
    // Strictly above Lollipop, so API 21 itself takes the plain chooser path without the selection
    // callback.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions) {
    super.onRequestPermissionsResult(requestCode, permissions);
    // The camera chooser is reopened only when the permission helper returns true for this result.
    if (PermissionUtils.onRequestCameraPermissionsResult(requestCode, permissions, getFragment(),
        R.string.camera_permission_rationale_for_picture)) {
      openCameraAfterGrantedPermission();
    }
  }

  private void openCameraAfterGrantedPermission() {
    // Building the camera intents also refreshes outputFileUri.
    List<Intent> cameraIntents = getCameraIntents();

    // With no camera app available nothing is launched.
    if (cameraIntents.isEmpty()) {
      return;
    }

    // The first camera intent becomes the chooser's main target and the rest go in as extra
    // initial intents, so each camera app appears once.
    Intent chooser = Intent.createChooser(cameraIntents.remove(0), CHOOSER_TITLE);
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));

    startActivityForPhoto(chooser);
  }

  private List<Intent> getCameraIntents() {
    Pair<Uri, List<Intent>> intents = FileChooserUtilsKt
        .createCameraIntents(getContext(), IMAGE_FILE_PREFIX);
    outputFileUri = intents.getFirst();
    return intents.getSecond();
  }

  private void startActivityForPhoto(Intent intent) {
    // Recorded before launching so onActivityResult accepts the result of this launch.
    mGetPhotoRequestId = GET_PHOTO_REQUEST_ID;
    mReportsFragment.startActivityForResult(intent, mGetPhotoRequestId);
  }

  @Override
  public Object getControlResult() {
    // Slots without a URL are skipped, so the array holds finished uploads in slot order; uploads
    // in slots 0 and 1 give two elements, and no photo gives an empty array, not null.
    JSONArray res = new JSONArray();

    for (int i = 0; i < CONTROLS_COUNT; i++) {
      String url = mPhotoControls[i].getImageUrl();
      if (url != null) {
        res.put(url);
      }
    }

    return res;
  }

  /**
   * Removes the slot's view, shifts later SinglePhoto objects one place left with their mIndex
   * renumbered, and appends a new empty slot so four remain; removing slot 1 moves slots 2 and 3
   * to indices 1 and 2 and adds a fresh slot 3.
   */
  private void controlRemovePressed(View control, int index) {
    ((ViewGroup) mViewAq.getView()).removeView(control);
    for (int i = index; i < CONTROLS_COUNT - 1; i++) {
      mPhotoControls[i] = mPhotoControls[i + 1];
      mPhotoControls[i].mIndex = i;
    }

    mSelectedImage--;
    addSinglePhoto(mReportsFragment.requireActivity().getLayoutInflater(),
        (ViewGroup) mViewAq.getView(), CONTROLS_COUNT - 1, true);

    // The new last slot accepts taps only when the slot before it holds an uploaded URL; with all
    // four uploaded and slot 0 removed, slots 0 to 2 hold URLs and slot 3 is enabled.
    if (mPhotoControls[CONTROLS_COUNT - 2].mImageUrl != null) {
      mPhotoControls[CONTROLS_COUNT - 1].setState(SinglePhoto.STATE_NO_IMAGE_ENABLED);
    }
  }

  @Override
  public boolean isValid() {
    // Only the first slot is checked for a mandatory photo; the error frame set here is cleared by
    // the next slot tap.
    if (mControlData.isMandatory() && mPhotoControls[0].getImageUrl() == null) {
      int padding = Utils.UI.convertDpToPx(2.0f);
      mViewAq.getView().setPadding(padding, padding, padding, padding);
      mViewAq.background(R.drawable.field_error_bg_thick);

      return false;
    }

    // A slot still uploading makes the control invalid even when optional, so validation fails
    // until every upload has finished, failed or been cancelled.
    for (SinglePhoto photoControl : mPhotoControls) {
      if (photoControl.isUploading()) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void clear() {
    // Forgets any pending chooser and selection, then rebuilds all four slots from scratch and
    // colors the new views.
    mGetPhotoRequestId = -1;
    mSelectedImage = NO_PHOTO;

    ViewGroup container = (ViewGroup) mViewAq.getView();
    container.removeAllViews();
    createSubControls(mReportsFragment.requireActivity().getLayoutInflater());
    LayoutApplier.getInstance().applyColors(container);
  }

  /**
   * One photo slot: its views, its upload state and the image URL returned by the upload. States
   * go from disabled to enabled, where a tap opens the chooser, then uploading, then success or
   * fail; cancel returns to enabled and retry goes from fail back to uploading.
   */
  private class SinglePhoto {
    private static final int STATE_NO_IMAGE_DISABLED = 0;
    private static final int STATE_NO_IMAGE_ENABLED = 1;
    private static final int STATE_UPLOADING = 2;
    private static final int STATE_UPLOAD_FAIL = 3;
    private static final int STATE_UPLOAD_SUCCESS = 4;

    /**
     * Set by setImageUrl from an upload response; getControlResult reports it when non-null.
     */
    private String mImageUrl = null;
    /**
     * Source for the next sampling: the picked Uri at first, then the temp PNG once sampleImage
     * has written it; cleared on success.
     */
    private Uri mUploadedFileUri;
    private File mUploadedFile;
    private int mState = STATE_NO_IMAGE_DISABLED;
    /**
     * Position in mPhotoControls; rewritten when a removal shifts slots.
     */
    private int mIndex;

    View mControlRoot;
    View mPhotoRetry;
    View mPhotoUploading;
    View mPhotoDelete;
    ImageView mPhotoImage;

    private SinglePhoto(AQuery photo, int i) {
      mControlRoot = photo.getView();
      mPhotoRetry = photo.find(R.id.report_control_photo_retry).getView();
      mPhotoUploading = photo.find(R.id.report_control_photo_img_uploading).getView();
      mPhotoDelete = photo.find(R.id.report_control_photo_img_delete).getView();
      mPhotoImage = photo.find(R.id.report_control_photo_img).getImageView();
      mIndex = i;
    }

    /**
     * Each state sets visibility and listeners of the retry, spinner and delete views, with fresh
     * listener instances each time; mState is recorded after the views change.
     */
    private void setState(int newState) {
      switch (newState) {
        case STATE_NO_IMAGE_DISABLED: {
          mPhotoRetry.setVisibility(View.INVISIBLE);
          mPhotoImage.setEnabled(false);
          mPhotoUploading.setVisibility(View.INVISIBLE);
          mPhotoDelete.setVisibility(View.INVISIBLE);
          break;
        }
        case STATE_NO_IMAGE_ENABLED: {
          mPhotoRetry.setVisibility(View.INVISIBLE);
          mPhotoImage.setEnabled(true);
          mPhotoImage.setOnClickListener(new SelectImageListener());

          // The camera icon replaces any earlier image, and the tag is set before applyColors is
          // called on the view.
          mPhotoImage.setImageResource(R.drawable.report_page_photo_camera);
          String photoTag = "clr_contTypeB_actBtn_icn clr_contTypeB_actBtn_bg clr_contTypeB_actBtn_brdr";
          mPhotoImage.setTag(photoTag);
          LayoutApplier.getInstance().applyColors(mPhotoImage);

          mPhotoUploading.setVisibility(View.INVISIBLE);
          mPhotoDelete.setVisibility(View.INVISIBLE);
          break;
        }
        case STATE_UPLOADING: {
          mPhotoRetry.setVisibility(View.INVISIBLE);
          // Tapping the image does nothing while uploading; the delete button acts as cancel.
          mPhotoImage.setOnClickListener(null);
          mPhotoImage.setBackgroundColor(Color.TRANSPARENT);
          mPhotoUploading.setVisibility(View.VISIBLE);
          mPhotoDelete.setVisibility(View.VISIBLE);
          mPhotoDelete.setOnClickListener(new CancelButtonListener());
          break;
        }
        case STATE_UPLOAD_FAIL: {
          mPhotoRetry.setVisibility(View.VISIBLE);
          mPhotoRetry.setOnClickListener(new RetryListener());
          mPhotoImage.setOnClickListener(null);
          mPhotoUploading.setVisibility(View.INVISIBLE);
          mPhotoDelete.setVisibility(View.VISIBLE);
          mPhotoDelete.setOnClickListener(new CancelButtonListener());
          break;
        }
        case STATE_UPLOAD_SUCCESS: {
          mPhotoRetry.setVisibility(View.INVISIBLE);
          mPhotoImage.setOnClickListener(null);
          mPhotoDelete.setVisibility(View.VISIBLE);
          // After success the delete button removes the slot instead of resetting it.
          mPhotoDelete.setOnClickListener(new RemoveButtonListener());
          mPhotoUploading.setVisibility(View.INVISIBLE);
          // The source Uri is dropped once uploaded; mUploadedFile still refers to the temp file.
          mUploadedFileUri = null;
          break;
        }
      }

      mState = newState;
    }

    public void setImageUrl(String url) {
      mImageUrl = url;
      setState(STATE_UPLOAD_SUCCESS);
    }

    private boolean isUploading() {
      return STATE_UPLOADING == mState;
    }

    public String getImageUrl() {
      return mImageUrl;
    }

    /**
     * Starts the flow for a newly picked image: the slot shows as uploading while a background
     * task decodes the thumbnail and then calls uploadFile.
     */
    public void setCapturedImageUri(Uri uri) {
      mUploadedFileUri = uri;
      setState(STATE_UPLOADING);
      new GetSelectedFile().execute(mUploadedFileUri);
    }

    public void uploadFailed() {
      setState(STATE_UPLOAD_FAIL);
    }

    private class SelectImageListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
        // Clears the mandatory-photo error frame isValid may have set on the whole control.
        mViewAq.getView().setPadding(0, 0, 0, 0);
        mViewAq.background(0);
        mSelectedImage = mIndex;
        Intent intent;
        Intent gallery = new Intent();
        gallery.setType("image/*");
        gallery.setAction(Intent.ACTION_GET_CONTENT);

        // Above Lollipop the chooser reports the picked app through a broadcast PendingIntent, and
        // the receiver is registered just before launch to catch it.
        if (isVersionPostLollipop()) {
          Intent selectedAppIntent = new Intent(ACTION_APP_SELECTED);
          PendingIntent callback = PendingIntent.getBroadcast(getContext(), 0, selectedAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          intent = Intent.createChooser(gallery, CHOOSER_TITLE, callback.getIntentSender());
          getContext()
              .registerReceiver(selectedAppReceiver, new IntentFilter(ACTION_APP_SELECTED));
        } else {
          intent = Intent.createChooser(gallery, CHOOSER_TITLE);
        }

        // Camera intents are offered beside the gallery picker; building them also resets
        // outputFileUri for a capture result.
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, getCameraIntents().toArray(new Parcelable[] {}));
        startActivityForPhoto(intent);
      }
    }

    private class RetryListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
        // Retry resamples from mUploadedFileUri, which already points at the temp PNG if an
        // earlier attempt wrote it.
        mSelectedImage = mIndex;
        uploadFile();
      }
    }

    private class CancelButtonListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
        if (mState == STATE_UPLOADING) {
          // Bumping the shared counter makes that upload's pending callbacks see a mismatch and
          // drop their result.
          mUploadCount++;
        }
        setState(STATE_NO_IMAGE_ENABLED);
      }
    }

    private class RemoveButtonListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
        // The slot is taken out of mPhotoControls before its URL is cleared.
        controlRemovePressed(mControlRoot, mIndex);
        mImageUrl = null;
      }
    }

    private class GetSelectedFile extends AsyncTask<Uri, Integer, Bitmap> {
      @Override
      protected Bitmap doInBackground(Uri... params) {
        // Runs off the UI thread and samples to the image view's measured height so the thumbnail
        // fits the on-screen size.
        return Utils.Images.sampleBitmapFromUri(params[0], mReportsFragment
            .requireActivity().getContentResolver(), mPhotoImage.getMeasuredHeight());
      }

      @Override
      protected void onPostExecute(Bitmap photoThumb) {
        // Cancelled while the thumbnail was decoded: the slot stays empty.
        if (!isUploading()) {
          return;
        }
        mPhotoImage.setImageBitmap(photoThumb);
        mPhotoImage.clearColorFilter();
        String photoTag = "clr_contTypeB_actBtn_bg " + "clr_contTypeB_actBtn_brdr";
        mPhotoImage.setTag(photoTag);
        LayoutApplier.getInstance().applyColors(mPhotoImage);

        // The upload starts only after the thumbnail is shown, and only if the slot is still
        // uploading.
        uploadFile();
      }
    }

    private void uploadFile() {
      // The task is created before setState; its field initializer claims a new upload number at
      // construction, so callbacks of any earlier upload are dropped.
      new SampleImageAsyncTask().execute();
      setState(STATE_UPLOADING);
    }

    private void sampleImage() throws IOException {
      ContentResolver cr = mReportsFragment.requireActivity().getContentResolver();
      // The upload sends a copy downsampled to MAX_IMAGE_SIZE (512) and written as PNG to a temp
      // file. Once written, mUploadedFileUri points at that copy, so a retry resamples the copy.
      // A copy that can't be made or written fails the upload.
      Bitmap sampledBm = Utils.Images.sampleBitmapFromUri(mUploadedFileUri, cr, MAX_IMAGE_SIZE);
      mUploadedFile = new File(Utils.FileManager
          .createTempImgFile(mReportsFragment.getActivity()));
      try (OutputStream out = cr.openOutputStream(Uri.fromFile(mUploadedFile))) {
        // PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
        if (!sampledBm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
          throw new IOException("can not write " + mUploadedFile);
        }
      }
      mUploadedFileUri = Uri.fromFile(mUploadedFile);
    }

    private class SampleImageAsyncTask extends AsyncTask<Void, Void, Void> {
      /**
       * Claims this upload's number on the UI thread at creation; callbacks compare it with the
       * shared counter. Example: upload A gets 1, a cancel raises the count to 2, so A's success
       * with 1 against 2 is dropped.
       */
      private final int mUpload = ++mUploadCount;

      @Override
      protected Void doInBackground(Void... voids) {
        try {
          sampleImage();
          // Sends the temp file and a timestamp to the IMAGE_UPLOADER_POST service, forced to the
          // network; callbacks post their work to the UI thread before touching views.
          Injector.getInstance().inject(IServices.class).executeService("IMAGE_UPLOADER_POST",
              null, new CallBack<JSONObject>() {
                @Override
                public void success(final JSONObject response) {
                  // Results that arrive after a cancel, a newer upload or the page was left are
                  // dropped. mSelectedImage is read on the UI thread when the callback runs.
                  if (mUpload == mUploadCount && mReportsFragment.getActivity() != null) {
                    mReportsFragment.requireActivity().runOnUiThread(() -> {
                      // Takes the first URL present among Original, Large, Medium and Small; with
                      // no data object or none of these keys imgUrl stays null and
                      // getControlResult leaves the slot out.
                      JSONObject data = response.optJSONObject("data");
                      String imgUrl = null;

                      if (data != null) {
                        imgUrl = data.optString("Original", null);
                        if (imgUrl == null) {
                          imgUrl = data.optString("Large", null);
                        }

                        if (imgUrl == null) {
                          imgUrl = data.optString("Medium", null);
                        }

                        if (imgUrl == null) {
                          imgUrl = data.optString("Small", null);
                        }
                      }

                      mPhotoControls[mSelectedImage].setImageUrl(imgUrl);

                      // Enables the next slot unless this was the last one.
                      if (mSelectedImage < CONTROLS_COUNT - 1) {
                        mPhotoControls[mSelectedImage + 1].setState(STATE_NO_IMAGE_ENABLED);
                      }
                    });
                  }
                }

                @Override
                public void fail(String responseErrorMessage) {
                  if (mUpload == mUploadCount && mReportsFragment.getActivity() != null) {
                    mReportsFragment.requireActivity().runOnUiThread(() ->
                        mPhotoControls[mSelectedImage].uploadFailed());
                  }
                }
              }, new HashMap<String, Object>() {{
                // dateTaken is the upload time in epoch milliseconds, not the photo's own capture
                // time.
                put("dateTaken", (new Date()).getTime());
                put("file", mUploadedFile);
              }}, IServices.ExecType.FORCE_NETWORK, null);
        } catch (Exception e) {
          // The upload could not start: the slot offers a retry.
          if (mUpload == mUploadCount && mReportsFragment.getActivity() != null) {
            mReportsFragment.requireActivity().runOnUiThread(() ->
                mPhotoControls[mSelectedImage].uploadFailed());
          }
        }

        return null;
      }
    }
  }
}

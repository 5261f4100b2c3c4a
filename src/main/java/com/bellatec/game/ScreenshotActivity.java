/*
 * Shares a screenshot of the game activity's content view in two ways. For Facebook,
 * captureScreenshot caches a JPEG in screenshotBytes and publish permissions are requested. After
 * login, an upload dialog shows the image and calls back uploadScreenshot or cancelUpload, which
 * end the progress shown at the start. For other apps, shareScreenshot writes a PNG into the files
 * directory and offers it through a content URI in a chooser.
 */
package com.bellatec.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import com.bellatec.game.data.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public abstract class ScreenshotActivity extends FacebookActivity {
	/**
	 * Only captureScreenshot assigns this, and only while it is null, so later shares reuse the
	 * first capture.
	 */
	private byte[] screenshotBytes;
			
	protected void shareScreenshotOnFacebook() {
		this.captureScreenshot();
		// Null means there was no game activity, no drawing cache or a capture error, so nothing
		// further happens.
		if (screenshotBytes != null) {
			showProgress();
			requirePublishPermissions();
		}
	}
	
	@Override
	protected void onLoggedIn() {		
		super.onLoggedIn();		
		
		// A login with nothing captured just ends the progress shown by shareScreenshotOnFacebook.
		if (screenshotBytes == null) {
			hideProgress();
		} else {
			Bitmap image = BitmapFactory.decodeByteArray(screenshotBytes, 0, screenshotBytes.length);
			new FacebookUploadDialog(this, image).show();
		}
	}
	
	public void cancelUpload() {
		hideProgress();
	}
	
	public void uploadScreenshot(String caption) {
		hideProgress();
		if (screenshotBytes == null) {
			hideProgress();
		} else {
			uploadPhoto(screenshotBytes, caption);
		}
	}
	
	@Override
	protected void onPhotoUploadSuccess() {
		super.hideProgress();
		android.widget.Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_06), android.widget.Toast.LENGTH_SHORT).show();
	}

	protected void shareScreenshot() {
		this.writeScreenshotFile();
		// The URI's file name must match the one writeScreenshotFile writes.
		List<Intent> intents = createShareIntents("#BellaTec ", Uri.parse(FileProvider.contentUri + "screenshot.png"));
		
		if (intents.size() > 0) {
			// The first intent becomes the chooser's main target and the rest are added as initial
			// choices; with three intents, one is the target and two are extras.
			Intent chooser = Intent.createChooser(intents.remove(0), this.getString(R.string.home_13));
			chooser = chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[] {}));
			startActivity(chooser);
		} else {
			this.showErrorMessage(getResources().getString(R.string.home_08));
		}
	}
	
	public void writeScreenshotFile() {
		try {
			File f = new File(this.getFilesDir() + File.separator + "screenshot.png");
			f.createNewFile();
			
			//clear out the existing file, if it exists
			f.delete();
			
			GameActivity activity = BellaTecApplication.instance.getGameActivity();
			if (activity != null) {
				View view = activity.findViewById(android.R.id.content);
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap image = view.getDrawingCache();
				if (image != null) {
					FileOutputStream stream = new FileOutputStream(f);
					image.compress(Bitmap.CompressFormat.PNG, 80, stream);
					stream.close();
				}
			}
			
		} catch (OutOfMemoryError error) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch;
			// compressing a full-screen bitmap can raise it.
			this.showErrorResource(R.string.server_error_00);
		} catch (Exception e) {
			this.showErrorResource(R.string.server_error_00);
		}
	}
	
	public void captureScreenshot() {		
		try {	
			if (screenshotBytes == null) {
				GameActivity activity = BellaTecApplication.instance.getGameActivity();
				if (activity != null) {
					View view = activity.findViewById(android.R.id.content);
					view.setDrawingCacheEnabled(true);
					view.buildDrawingCache();
					Bitmap image = view.getDrawingCache();
					if (image != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						image.compress(Bitmap.CompressFormat.JPEG, 80, stream);
						screenshotBytes = stream.toByteArray();
						// The cache is turned off and the bitmap recycled only after compress has
						// copied its pixels into the stream.
						view.setDrawingCacheEnabled(false);
						image.recycle();
					}
				}
			}
		} catch (OutOfMemoryError error) {
			this.showErrorResource(R.string.server_error_00);
		} catch (Exception e) {
			this.showErrorResource(R.string.server_error_00);
		}
	}
	
}

/*
 * Translucent dialog that previews a screenshot and takes an optional message before sharing. The
 * owning ScreenshotActivity is both its context and its callback target. The dialog only dismisses
 * itself and hands the choice back through cancelUpload or uploadScreenshot, leaving the actual
 * upload to the activity.
 */
package com.bellatec.game;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class FacebookUploadDialog extends Dialog implements android.view.View.OnClickListener {

    private EditText messageField;
    private ImageView screenshotView;
    private Bitmap screenshot;
    private ScreenshotActivity listener;

    public FacebookUploadDialog(ScreenshotActivity context, Bitmap screenshot) {
        // The translucent, title-less theme keeps the activity visible behind the dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.listener = context;
        // The bitmap is kept as given and shown once the view is built in onCreate.
        this.screenshot = screenshot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.facebook_upload_dialog);
        
        this.messageField = (EditText) findViewById(R.id.message_et);
        
        this.screenshotView = (ImageView) findViewById(R.id.screenshot_iv);
        this.screenshotView.setImageBitmap(this.screenshot);
        
        Button cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        Button sendButton = (Button) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons dismiss first. Cancel then hides the progress; send passes the message
            // text, possibly empty, to uploadScreenshot.
            case R.id.cancel_btn:
                this.dismiss();
                this.listener.cancelUpload();
                break;
            case R.id.send_btn:
                this.dismiss();
                this.listener.uploadScreenshot(this.messageField.getText().toString());
                break;
        }
    }

}

/*
 * Loads an image picked by uri or taken by the camera, shows it in a PhotoView between two masking
 * views, and on "next" crops two strips from the visible area for FancyThemeHelper before opening
 * MultiPartsActivity. onCreate must bind the views and run initScreenSizes before
 * loadImageFromIntent, because decoding and layout read targetWidth, minClipHeight and
 * screenHeight. The "requestCode" extra picks the image source, and any other value closes the
 * activity. A null bitmap reaching showImage, or a failed crop, shows a toast and finishes.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.ToastUtils;
import com.prilanor.photoclip.PhotoView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ClipBackgroundActivity extends CommonActivity implements View.OnClickListener {

    private PhotoView photoView;
    private View upperClipView;
    private View bottomClipView;
    private int screenHeight;
    /**
     * Screen width in pixels; used as the decode width and to scale the bitmap height in
     * showImage.
     */
    private int targetWidth;
    /**
     * Keyboard height in pixels; it is the height of the window left between the two masks and of
     * the cover strip cropped from it.
     */
    private int minClipHeight;
    /**
     * Landscape keyboard height scaled by the screen's width-to-height ratio; height of the second
     * cropped strip.
     */
    private int clipHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clip_background);
        getWindow().setBackgroundDrawable(null);

        photoView = (PhotoView) findViewById(R.id.iv_photo);
        upperClipView = findViewById(R.id.v_upper_clip);
        bottomClipView = findViewById(R.id.v_bottom_clip);

        setupToolbar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initScreenSizes();

        loadImageFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ClipBackgroundActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClipBackgroundActivity");
    }

    private void setupToolbar() {
        TextView left = (TextView) findViewById(R.id.customize_left);
        TextView right = (TextView) findViewById(R.id.customize_right);

        left.setText(getString(R.string.cancel).toUpperCase());
        right.setText(getString(R.string.next).toUpperCase());

        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.clipbg));

        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    private void initScreenSizes() {
        // Adding 0.5 before the int cast rounds a non-negative value to the nearest pixel, e.g.
        // 1079.6 becomes 1080.
        targetWidth = (int) (AppConstants.screenWidth + 0.5);
        screenHeight = (int) (AppConstants.screenHeight + 0.5);
        minClipHeight = (int) (AppConstants.keyboardHeight + 0.5);
        // For example, 600 × 1080 / 1920 gives 337.5, which rounds to 338.
        clipHeight = (int) (AppConstants.landscapeKeyboardHeight * AppConstants.screenWidth / AppConstants.screenHeight + 0.5);
    }

    private void loadImageFromIntent() {
        Intent data = getIntent();
        int requestCode = data.getExtras().getInt("requestCode");
        switch (requestCode) {
            // image picked by uri
            case 11:
                final Uri uri = data.getData();
                if (uri != null) {
                    // The decode is sized from targetWidth and minClipHeight; a null result shows
                    // nothing and leaves the activity open.
                    Bitmap temp = BitmapUtils.loadUriBitmap(this, uri, targetWidth, minClipHeight);
                    if (temp != null) {
                        // Images from this storage authority are shown as loaded; every other uri,
                        // a file one with no authority too, is rotated by the angle read for it.
                        if (!"com.google.android.apps.docs.storage".equals(uri.getAuthority())) {
                            temp = BitmapUtils.rotateBitmap(temp, BitmapUtils.getPicRotation(this, uri));
                        }
                        showImage(temp);
                    }
                }
                break;
            // image taken by the camera
            case 13:
                // The camera image is read from this fixed path under external storage; if the
                // file is absent, an error toast is shown.
                String fileName = Environment.getExternalStorageDirectory()
                        + "/FancyKey/image";
                if (new File(fileName).exists()) {
                    // Only a non-null rotated result is shown.
                    Bitmap rotateTemp = BitmapUtils.rotateBitmap(BitmapUtils.decodeFile(fileName, targetWidth, minClipHeight),
                            BitmapUtils.getExifRotation(fileName));
                    if (rotateTemp != null) {
                        showImage(rotateTemp);
                    }
                } else {
                    showErrorAndFinish(R.string.clip_camera_error_toast);
                }
                break;
            default:
                finish();
        }
    }

    private void showImage(Bitmap bitmap) {
        if(bitmap == null){
            showErrorAndFinish(R.string.clip_image_error_toast);
            return;
        }
        photoView.setImageBitmap(bitmap);
        // Height below the toolbar, e.g. 1920 − 150 = 1770.
        int keyboardAreaH = screenHeight - (int)getResources().getDimension(R.dimen.toolbar_height);
        // Both masks get half of the space the keyboard window does not use, e.g. (1770 − 800) >>
        // 1 = 485 each, leaving an 800-pixel window between them.
        int tempClipHeight = (keyboardAreaH - minClipHeight) >> 1;
        photoView.setClipHeight(tempClipHeight);
        upperClipView.getLayoutParams().height = tempClipHeight;
        bottomClipView.getLayoutParams().height = tempClipHeight;
        // Bitmap height once scaled to the screen width, e.g. a 2000×1500 bitmap gives 1500 × 1080
        // / 2000 = 810.
        int bmpHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();
        // A bitmap at least as tall as the area is cropped to fill it; one taller than the window
        // is centered at its own size; a shorter one is fitted inside. With 810 against 1770 and
        // 800, CENTER is chosen.
        if (bmpHeight >= keyboardAreaH) {
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (bmpHeight > minClipHeight) {
            photoView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    private void applyClipBackground(){
        Bitmap bmp = null;
        try {
            // An exception here is only logged; bmp stays null and the error path below runs.
            bmp = photoView.getVisibleRectangleBitmap();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        if(bmp != null&& !bmp.isRecycled()) {
            // The cover strip starts at the bottom of the upper mask and spans minClipHeight, so
            // it matches the window between the masks.
            int start = upperClipView.getHeight();
            // The clip strip is centered vertically in the photo view, e.g. (1770 − 338) / 2 =
            // 716.
            int bottom = (photoView.getHeight() - clipHeight) / 2;
            int width = photoView.getWidth();
            Bitmap coverBmp = BitmapUtils.cropBitmap(bmp, 0, start, width, minClipHeight);
            Bitmap clipBmp = BitmapUtils.cropBitmap(bmp, 0, bottom, width, clipHeight);
            if(coverBmp != null && clipBmp != null){
                FancyThemeHelper.INSTANCE.chooseClipBackground(clipBmp, coverBmp);
            }else{
                showErrorAndFinish(R.string.clip_image_error_toast);
            }
        }else{
            showErrorAndFinish(R.string.clip_image_error_toast);
        }
    }

    private void showErrorAndFinish(int resId) {
        ToastUtils.showToastRes(this, resId);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customize_left: {
                // Cancel closes the activity without cropping anything.
                finish();
                break;
            }
            case R.id.customize_right: {
                applyClipBackground();
                Intent intent = new Intent(this, MultiPartsActivity.class);
                intent.putExtra("MultiPartsActivity", MultiPartsActivity.EntryType.ExcludeBackground_Clip);
                if (getIntent() != null) {
                    // Forwards the caller's "do task" value, or -1 when the extra is absent.
                    intent.putExtra("do task", getIntent().getIntExtra("do task", -1));
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                this.finish();
                break;
            }
        }
    }
}

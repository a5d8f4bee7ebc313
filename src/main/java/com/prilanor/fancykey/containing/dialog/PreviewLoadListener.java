/*
 * Fresco callback for the dialog's preview. When the final image arrives, it records the
 * animation, sizes the preview from the image's shape and caches that height for later dialogs. It
 * also saves the bitmap when a name is set and schedules animated previews to stop. fixedHeight
 * carries the height MainDialog already applied; 0 means none was cached, so this listener
 * measures and stores one.
 */
package com.prilanor.fancykey.containing.dialog;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.DensityUtils;

class PreviewLoadListener extends BaseControllerListener<ImageInfo>{

    final MainDialog dialog;
    final int fixedHeight;

    PreviewLoadListener(MainDialog dialog, int fixedHeight) {
        this.dialog = dialog;
        this.fixedHeight = fixedHeight;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        super.onFinalImageSet(id, imageInfo, anim);

        dialog.previewAnimation = anim;
        // Preview width inside the window: the window width minus the pixel value of 48dp, e.g.
        // 864 px with dpToPx(48) = 144 gives 720 px.
        int contentWidth = dialog.getWindow().getAttributes().width - DensityUtils.dpToPx(48.0F);
        if(imageInfo instanceof CloseableStaticBitmap) {
            final CloseableStaticBitmap picInfo = (CloseableStaticBitmap)imageInfo;
            if(fixedHeight == 0) {
                // Width over height, e.g. a 600x400 bitmap gives 1.5, and with a 720 px content
                // width the cached height is 480 px.
                float aspectRatio = picInfo.getWidth() * 1.0f / picInfo.getHeight();
                // Posted to the current thread's handler so the view changes after this callback
                // returns.
                new Handler().post(new AspectRatioRunnable(this, aspectRatio));
                // Only OFFICIAL and CUSTOMIZE heights are cached here; the sound height is cached
                // in the animation branch below.
                if(ImageType.OFFICIAL.equals(dialog.imageType)) {
                    SharedPreferenceManager.INSTANCE.setOfficialPreviewHeightInMainDialog((int) (contentWidth/ aspectRatio));
                } else if (ImageType.CUSTOMIZE.equals(dialog.imageType)) {
                    SharedPreferenceManager.INSTANCE.setCustomizePreviewHeightInMainDialog((int)(contentWidth/ aspectRatio));
                }
            }
            // Only static bitmaps reach this save, so animated previews are never written to disk.
            if(!TextUtils.isEmpty(dialog.picName)) {
                BitmapUtils.saveBitmapToDir(picInfo.getUnderlyingBitmap(), AppConstants.imageDir, dialog.picName + ".png");
            }
        }
        if(anim != null) {
            if(dialog.context.getResources().getInteger(R.integer.product_type) == 0
                    || dialog.context.getResources().getInteger(R.integer.product_type) == 6
                    || dialog.context.getResources().getInteger(R.integer.product_type) == 7) {
                // Animated previews get a fixed 396:540 height, e.g. 720 px wide gives 528 px,
                // which is cached as the sound preview height whatever imageType is.
                if(fixedHeight == 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialog.picView.getLayoutParams();
                    layoutParams.height = (int) (contentWidth * 396f / 540f);
                    dialog.picView.setLayoutParams(layoutParams);
                    SharedPreferenceManager.INSTANCE.setSoundPreviewHeightInMainDialog(layoutParams.height);
                }
                // StopPreviewRunnable stops the animation only if it is still running when the
                // delay ends.
                new Handler().postDelayed(new StopPreviewRunnable(this), dialog.previewStopDelay);
            }
        }
        // Runs for every final image, animated or static.
        dialog.picProgressView.stop();

    }


}

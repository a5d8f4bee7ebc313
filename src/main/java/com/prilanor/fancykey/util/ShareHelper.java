/*
 * Static share helpers: an image share through a chooser, app invites through Google Play services
 * and the Facebook SDK, two plain-text shares, package checks, and composition of a 640x640 share
 * picture. getShareImagePath composes "<keyword>_share.png" from the keyword's source image on
 * first request and reuses it afterwards; the image share and Google invite hand that path over as
 * a file Uri. Failures are caught and logged, and several are recorded with
 * SharedPreferenceManager.crashWithShoutOut. composeShareImage reads hasCrashTwiceWithShoutOut
 * and, once it reports true, leaves the source image out of the background. Successful shares are
 * logged through LogEventManager with the caller's from tag.
 */
package com.prilanor.fancykey.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.fancykey.emoji.keyboard.korean.R;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;

import java.io.File;
import java.io.IOException;

public class ShareHelper {

    /**
     * Returns true once the chooser is started. Composing the image runs synchronously on the
     * calling thread. A context that is not an Activity makes the cast throw, which is caught,
     * recorded and returns false.
     */
    public static boolean shareImageWithChooser(Context context, String keyword, String from) {
        if(context == null) return false;

        try {
            String shareImagePath = getShareImagePath(context, keyword);
            Uri uri = Uri.fromFile(new File(shareImagePath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Set the MIME type
            shareIntent.setType("image/*");
            // Add the URI to the Intent.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "I am using the coolest phone keyboard I've ever used!\uD83D\uDE0D\uD83D\uDC4D Get it now!\uD83D\uDC49http://dl5.example ");

            // The result comes back to the activity's onActivityResult under request code 1001.
            Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getText(R.string.send_to));
            ((Activity) context).startActivityForResult(chooserIntent, 1001);

            LogEventManager.INSTANCE.shareTo(from);
            return true;
        } catch (Exception e) {
            // This record feeds hasCrashTwiceWithShoutOut, which composeShareImage checks before
            // using the source image.
            SharedPreferenceManager.INSTANCE.crashWithShoutOut();
            FkLog.log(e.getLocalizedMessage());
            // Prevent crash
            return false;
        }
    }

    public static boolean inviteWithAppInvite(Activity activity, String keyword, String from) {
        if(activity == null) return false;

        try {
            String shareImagePath = getShareImagePath(activity, keyword);
            Uri uri = Uri.fromFile(new File(shareImagePath));
            // The composed share picture is attached as the invitation's custom image; the result
            // returns under request code 1002.
            Intent intent = new AppInviteInvitation.IntentBuilder(activity.getResources().getText(R.string.send_to))
                    .setMessage("I am using the coolest phone keyboard I've ever used! Get it now! ")
                    .setCustomImage(uri)
                    .setCallToActionText(activity.getResources().getString(R.string.install))
                    .build();
            activity.startActivityForResult(intent, 1002);

            LogEventManager.INSTANCE.inviteTo(from);
            return true;
        } catch (Exception e) {
            SharedPreferenceManager.INSTANCE.crashWithShoutOut();
            FkLog.log(e.getLocalizedMessage());
            return false;
        }
    }

    public static boolean inviteViaFacebook(Activity activity, String from) {
        if (activity == null)
            return false;

        try {
            // When the dialog cannot show, nothing is logged and the method falls through to
            // return false.
            if (AppInviteDialog.canShow()) {
                // The product_type resource picks the app link and preview image: values 7 and 6
                // each have their own pair, and any other value uses the default.
                if (activity.getResources().getInteger(R.integer.product_type) == 7) {
                    AppInviteDialog.show(activity, new AppInviteContent.Builder()
                            .setApplinkUrl("https://fb.me/APP_LINK_ID_1")
                            .setPreviewImageUrl(activity.getString(R.string.host_pictures_cdn) + "AD/swipeFBinvite.jpg")
                            .build());
                } else if (activity.getResources().getInteger(R.integer.product_type) == 6) {
                    AppInviteDialog.show(activity, new AppInviteContent.Builder()
                            .setApplinkUrl("https://fb.me/APP_LINK_ID_2")
                            .setPreviewImageUrl(activity.getString(R.string.host_pictures_cdn) + "AD/emojiFBinvite.jpg")
                            .build());
                } else {
                    AppInviteDialog.show(activity, new AppInviteContent.Builder()
                            .setApplinkUrl("https://fb.me/APP_LINK_ID_3")
                            .setPreviewImageUrl(activity.getString(R.string.host_pictures_cdn) + "AD/facebookInvite.jpg")
                            .build());
                }

                LogEventManager.INSTANCE.inviteTo(from);
                return true;
            }
        } catch (Exception e) {
            // Unlike the other share paths, a failure here is not recorded with crashWithShoutOut.
            FkLog.log(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Returns false both for a null context and for a thrown exception; only the exception is
     * recorded.
     */
    public static boolean shareText(Context context, String from) {
        try {
            if (context != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Set the MIME type
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "If you haven't tried this best keyboard, I suggest you download and have a try :) https://goo.gl/SHORT_LINK");
                Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getText(R.string.send_to));
                context.startActivity(chooserIntent);

                LogEventManager.INSTANCE.shareTo(from);
                return true;
            }
        } catch (Exception e) {
            SharedPreferenceManager.INSTANCE.crashWithShoutOut();
            FkLog.log(e.getLocalizedMessage());
            return false;
        }

        return false;
    }

    public static void shareHotText(Context context, String showText, String text) {
        if (context == null)
            return;
        // The int[] constructor is used because these code points lie above 0xFFFF and need a
        // surrogate pair.
        String emjLock = new String(new int[] {0x1F511}, 0, 1);
        String emjHeart = new String(new int[] {0x1F49D}, 0, 1);
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The hot_share format receives the text wrapped in emjLock on both sides and followed
            // by emjHeart; showText is appended after a space.
            sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.hot_share, emjLock + text + emjLock + emjHeart) + " " + showText);
            sendIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.send_to)));
            LogEventManager.INSTANCE.shareTo("HotShare");

        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    public static boolean isFacebookInstalled(Context context) {
        return DeviceInfo.isPackageInstalled(context, "com.facebook.katana");
    }

    public static boolean isInstagramInstalled(Context context) {
        return DeviceInfo.isPackageInstalled(context, "com.instagram.android");
    }

    public static boolean isTwitterInstalled(Context context) {
        return DeviceInfo.isPackageInstalled(context, "com.twitter.android");
    }

    /**
     * Draws layers onto a 640x640 canvas and saves it to outputPath. It returns without saving for
     * an empty path, a missing source file, a parent that is not a directory, a failed
     * createNewFile, null resources, or a failed canvas bitmap.
     */
    private static void composeShareImage(Context context, String imagePath, String outputPath) {

        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(outputPath)) {
            return;
        }
        final File imageFile = new File(imagePath);
        final File outputFile = new File(outputPath);
        if (!imageFile.exists())
            return;
        // The result of mkdirs is not acted on here; the isDirectory check that follows decides
        // whether to continue.
        if (!outputFile.getParentFile().exists() && outputFile.getParentFile().mkdirs() == false) {
        }
        if (!outputFile.getParentFile().isDirectory())
            return;
        // Any earlier output is deleted and an empty file created before drawing; saveBitmap fills
        // it at the end.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Resources r = context.getResources();
        if (r == null) {
            return;
        }
        int outputImageWidth = 640;
        int outputImageHeight = outputImageWidth;
        Bitmap retImg = null;
        retImg = BitmapUtils.createBitmap(outputImageWidth, outputImageHeight, Bitmap.Config.ARGB_8888);
        if (retImg == null)
            return;
        Canvas canvas = new Canvas(retImg);
        Paint srcOver_p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint overlay_p = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlay_p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        // Each asset layer is drawn only if it loads, so a missing asset is skipped instead of
        // failing the composition.
        Bitmap layer0 = BitmapUtils.loadAssetBitmapChecked(context, "share" + File.separator + "kb_share_layer0.png");
        if (layer0 != null) {
            canvas.drawBitmap(layer0, 0, 0, null);
        }

        Bitmap inputImg = null;
        try {
            inputImg = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputImg != null) {
            // Once two share crashes are recorded, the decoded source is dropped and the blurred
            // background is skipped.
            if (SharedPreferenceManager.INSTANCE.hasCrashTwiceWithShoutOut())
                inputImg = null;
        }
        if (inputImg != null) {
            // keep only the bottom part when the image ratio differs from the screen ratio
            if (Math.abs(inputImg.getHeight() * 1.0f / inputImg.getWidth() - AppConstants.screenHeight * 1.0f / AppConstants.screenWidth) > 0.01) {
                // Worked example: width 1080 gives 1080*646/1080+0.5 = 646.5, so 646; the crop is
                // the bottom 646 rows starting at height-646. Width 720 gives 430.67+0.5, so 431.
                int cropImageWidth = (int) (inputImg.getWidth() * 646.0f / 1080.0f + 0.5);
                inputImg = BitmapUtils.cropBitmap(inputImg, 0, inputImg.getHeight() - cropImageWidth, inputImg.getWidth(), cropImageWidth);
            }
            if (inputImg != null) {
                // The blur runs on a 50x50 copy, and the result is scaled back up below.
                inputImg = BitmapUtils.scaleBitmap(inputImg, 50, 50, false);
                if (inputImg != null) {
                    Bitmap blurBitmap = null;
                    // API 17 and later use BitmapUtils.blurBitmap with radius 25; older versions
                    // use FastBlur.stackBlur with radius 100.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        blurBitmap = BitmapUtils.blurBitmap(context, inputImg, 25f);
                    } else {
                        blurBitmap = FastBlur.stackBlur(inputImg, 100, true);
                    }
                    if (blurBitmap != null) {
                        // extractThumbnail scales and center-crops the blur to 640x640, recycling
                        // the blurred input, and the result is blended in with OVERLAY.
                        Bitmap bmpCrop = ThumbnailUtils.extractThumbnail(blurBitmap, outputImageWidth, outputImageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        canvas.drawBitmap(bmpCrop, 0, 0, overlay_p);
                    }
                }
            }

        }

        // Layers stack in the order 02c, 02b, 02a, 03, 04, with OVERLAY on all except 02b and 04.
        // Order matters because OVERLAY blends with whatever is already drawn beneath.
        Bitmap layer02c = BitmapUtils.loadAssetBitmapChecked(context, "share" + File.separator + "kb_share_layer_02c.png");
        if (layer02c != null) {
            canvas.drawBitmap(layer02c, 0, 0, overlay_p);
        }
        Bitmap layer02b = BitmapUtils.loadAssetBitmapChecked(context, "share" + File.separator + "kb_share_layer_02b.png");
        if (layer02b != null) {
            canvas.drawBitmap(layer02b, 0, 0, null);
        }
        Bitmap layer02a = BitmapUtils.loadAssetBitmapChecked(context, "share" + File.separator + "kb_share_layer_02a.png");
        if (layer02a != null) {
            canvas.drawBitmap(layer02a, 0, 0, overlay_p);
        }
        Bitmap layer03 = BitmapUtils.loadAssetBitmapChecked(context, "share" + File.separator + "kb_share_layer_03" + ".png");
        if (layer03 != null) {
            canvas.drawBitmap(layer03, 0, 0, overlay_p);
        }
        Bitmap layer04 = BitmapUtils.loadAssetBitmapChecked(context, "share" + File.separator + "kb_share_layer_04" + ".png");
        if (layer04 != null) {
            canvas.drawBitmap(layer04, 0, 0, srcOver_p);
        }


        Bitmap logo = null;
        try {
            // The source is decoded a second time, with default options, to draw as the
            // full-detail foreground.
            logo = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (logo != null) {
            if (!logo.isRecycled()) {
                // The bottom crop applies only to sources at least 640 wide.
                if (logo.getWidth() >= outputImageWidth) {
                    if (Math.abs(logo.getHeight() * 1.0f / logo.getWidth() - AppConstants.screenHeight * 1.0f / AppConstants.screenWidth) > 0.01) {
                        int cropImageWidth = (int) (logo.getWidth() * 646.0f / 1080.0f + 0.5);
                        logo = BitmapUtils.cropBitmap(logo, 0, logo.getHeight() - cropImageWidth, logo.getWidth(), cropImageWidth);
                    }
                }
                if (logo != null) {
                    int paddingLogo = 0;
                    int resLogoWidth = outputImageWidth;
                    // Narrower sources are scaled to width 600 and centered with (640-600)/2 = 20
                    // pixels on each side; wider ones span the full 640.
                    if (logo.getWidth() < outputImageWidth) {
                        resLogoWidth = 600;
                        paddingLogo = (outputImageWidth - resLogoWidth) / 2;
                    }
                    // The product and division are integer, so +0.5 does not round. Example: a
                    // 1080x646 crop gives 646*640/1080 = 382, plus 0.5, which is 382.
                    int resLogoHeight = (int) (logo.getHeight() * resLogoWidth / logo.getWidth() + 0.5);
                    Bitmap res = ThumbnailUtils.extractThumbnail(logo, resLogoWidth, resLogoHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    if (res != null) {
                        // Bottom-aligned: y is 640 minus the scaled height, e.g. 640-382 = 258.
                        canvas.drawBitmap(res, paddingLogo, outputImageHeight - res.getHeight(), null);
                    }
                }
            }
        }
        BitmapUtils.saveBitmap(retImg, outputPath);
    }


    /**
     * Always returns the "_share.png" path. If composeShareImage returned early, that file may be
     * empty or absent.
     */
    public static String getShareImagePath(Context context, final String keyword) {
        String conventionalImagePath = AppConstants.imageDir + keyword + ".png";
        String sharedImagePath = AppConstants.imageDir + keyword + "_share.png";

        // An existing composed file is reused as it is, so a later change to the source image is
        // not picked up.
        if (!(new File(sharedImagePath).exists())) {
            // get the original image path
            File imagesFolder = new File(AppConstants.imageDir);
            // Falls back to "<keyword>.png" when no listed name matches or when list returns null
            // for an unreadable directory.
            String imgPath = conventionalImagePath;
            String files[] = imagesFolder.list();
            if (files != null) {
                for (String file : files) {
                    // The first listed name made of the keyword plus an extension wins, excluding
                    // names with "instagram". File.list gives no ordering guarantee.
                    if (file.startsWith(keyword + ".") && !file.contains("instagram")) {
                        imgPath = AppConstants.imageDir + file;
                        break;
                    }
                }
            }
            // compose the shared picture
            composeShareImage(context, imgPath, sharedImagePath);
        }

        return sharedImagePath;
    }
}

/*
 * Static helpers that decode, transform and save Android bitmaps, mostly reporting failure by
 * logging through FkLog and returning null or a default instead of throwing. The file, asset and
 * content-URI loaders decode in two passes: a bounds-only pass fills in the image size, then
 * calculateInSampleSize picks a power-of-two subsampling factor for the real decode. Crop, rotate,
 * tint, blur and capture build their results through the null-returning wrappers cropBitmap,
 * cropBitmapWithMatrix and createBitmap. saveBackground and loadBackground share a "background"
 * folder under the app's files directory. createDecodeOptions reads the static
 * FancyApplication.appContext.
 */
package com.prilanor.fancykey.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Returns a power of two by which to subsample, given options already filled by a bounds-only
     * decode. It returns 1 for null options, non-positive request sizes, or an image that already
     * fits. Example: a 4000x3000 image with a 1000x1000 request starts from halves 2000 and 1500.
     * One pass gives 2 and halves of 1000 and 750, and the loop stops there, so the decode is
     * about 2000x1500. The 2048 cap can force extra halving: for 10000x200 with a 100x100 request
     * the result is 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (null != options && reqWidth > 0 && reqHeight > 0) {
            int height = options.outHeight;
            int width = options.outWidth;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                // Keep halving until the requested size is reached and neither side exceeds 2048
                while (((halfHeight > reqHeight) && (halfWidth > reqWidth)) || (halfHeight > 2048) || (halfWidth > 2048)) {
                    inSampleSize *= 2;
                    halfHeight /= 2;
                    halfWidth /= 2;
                }
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        if (path != null && reqWidth > 0 && reqHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight in options;
            // no pixels are allocated.
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // The flag must be cleared, or the second decode would again return no bitmap.
            options.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        return bitmap;
    }

    /**
     * Always crops the decoded asset to at most the requested size, centred.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename, int reqWidth, int reqHeight) {
        return loadAssetBitmapCrop(context, filename, reqWidth, reqHeight, true);
    }

    /**
     * The asset is opened twice because the bounds pass consumes the stream. Any failure while
     * opening or decoding is logged and gives null. With doCrop false the subsampled bitmap is
     * returned as is, so it can still be up to about twice the requested size on a side.
     */
    public static Bitmap loadAssetBitmapCrop(Context context, String filename, int reqWidth, int reqHeight, boolean doCrop) {
        Bitmap preBitmap = null;
        InputStream is = null;
        Bitmap resultBmp = null;

        try {
            is = context.getAssets().open(filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            is.close();
            is = context.getAssets().open(filename);
            preBitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(is);
        }

        if(preBitmap != null) {
            if (!doCrop) {
                resultBmp = preBitmap;
            } else {

                // Clamps the crop to the decoded size, so a small image is never enlarged. The
                // offsets below centre the crop. Example: a 1200x900 bitmap with a 1000x1000
                // request gives a 1000x900 crop at x=100, y=0.
                int desWidth = Math.min(reqWidth, preBitmap.getWidth());
                int desHight = Math.min(reqHeight, preBitmap.getHeight());

                resultBmp = cropBitmap(preBitmap, (preBitmap.getWidth()-desWidth)/2, (preBitmap.getHeight()-desHight)/2, desWidth, desHight);
            }
        }


        return resultBmp;
    }

    public static Bitmap loadUriBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (null != context && null != uri && reqWidth > 0 && reqHeight > 0) {
            InputStream is = null;
            // options stays null if opening or the bounds pass throws before it is created. The
            // second pass then decodes at full size without subsampling.
            BitmapFactory.Options options = null;

            try {
                is = context.getContentResolver().openInputStream(uri);
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                }
            }

            try {
                is = context.getContentResolver().openInputStream(uri);
                if (null == options) {
                    bitmap = BitmapFactory.decodeStream(is);
                } else {
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                }
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns the same bitmap for a rotation of 0. Otherwise it returns a new, filtered, rotated
     * copy, or null if that creation fails. The input is not recycled, so the caller still owns
     * it.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (null == bitmap) {
            return null;
        }
        if (rotate != 0) {
            Matrix m = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            m.setRotate(rotate);
            return cropBitmapWithMatrix(bitmap, 0, 0, width, height, m, true);
        }
        return bitmap;
    }

    public static int getExifRotation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotation tags map to degrees. Mirrored, transposed or missing
            // orientations, and unreadable files, leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }

        return degree;
    }

    /**
     * Reads the MediaStore orientation column from the first row of the query. A null cursor gives
     * 0. An empty cursor makes getInt throw, which is caught and also gives 0.
     */
    public static int getPicRotation(Context context, Uri uri) {
        int rotate = 0;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                    null, null, null);
            if (null == cursor) {
                return rotate;
            }
            cursor.moveToFirst();
            rotate = cursor.getInt(0);
            return rotate;
        } catch (Exception e) {
            FkLog.error("getPicRotate error", e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Decodes the asset at full size with default options. Unlike loadAssetBitmapChecked, it does
     * not check for a null context and does not catch OutOfMemoryError.
     */
    public static Bitmap decodeAssetBitmap(Context context, String filename) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(is);
        }

        return bitmap;
    }

    public static Bitmap loadFileBitmap(String filepath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(new File(filepath));
            bitmap = BitmapFactory.decodeStream(fis);
        } catch(OutOfMemoryError e) {
            FkLog.log(e.getLocalizedMessage());
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(fis);
        }

        return bitmap;
    }

    /**
     * Draws the source through a colour filter from ColorUtils onto a new ARGB_8888 bitmap of the
     * same size. The source is left untouched. It returns null if the source is null or the
     * allocation fails.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tintedBitmap = null;

        if (null != bitmap) {
            Paint pt = new Paint();
            pt.setColorFilter(ColorUtils.toColorFilter(color));

            tintedBitmap = createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            if (null != tintedBitmap) {
                Canvas canvas = new Canvas(tintedBitmap);
                canvas.drawBitmap(bitmap, 0, 0, pt);
            }
        }

        return tintedBitmap;
    }

    public static Bitmap loadResourceBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, not copied, so recycling the result also
     * affects the drawable. Any other drawable is drawn into a new ARGB_8888 bitmap at its
     * intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (null == drawable) {
            return bitmap;
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables with no intrinsic size (reported as non-positive) get a 1x1 bitmap, so the
        // result holds at most a single pixel of them.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        if (null != bitmap) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String filename) {
        if (null == bitmap || bitmap.isRecycled() || TextUtils.isEmpty(filename)) {
            return;
        }

        // The format is chosen by substring, not by suffix: "a.png.tmp" is saved as PNG and every
        // other name as JPEG. The quality value of 100 matters only for JPEG.
        boolean isPng = filename.contains(".png") || filename.contains(".PNG");
        FileOutputStream fos = null;
        File file = new File(filename);

        // Any existing file is deleted first, so a failed write leaves no file rather than the old
        // one.
        if (file.exists()) {
            file.delete();
        }

        try {
            fos = new FileOutputStream(file);
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch(Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * Same as saveBitmap, but the target file is built from a directory and a name. The directory
     * is not created here, so opening the stream fails and is logged if it does not exist.
     */
    public static void saveBitmapToDir(Bitmap bitmap, String dirPath, String name) {
        if (null == bitmap || bitmap.isRecycled() || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(name)) {
            return;
        }
        boolean isPng = name.contains(".png") || name.contains(".PNG");
        FileOutputStream fos = null;
        File file = new File(dirPath, name);
        if (file.exists()) {
            file.delete();
        }

        try {
            fos = new FileOutputStream(file);
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch(Exception e) {
            FkLog.log("e: "+ e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * Blurs into a new ARGB_8888 bitmap of the same size; the source bitmap is not changed.
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25, and setRadius throws outside that
     * range. A new RenderScript context is created and destroyed on each call.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        Bitmap rsBitmap = createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);;

        if (null != rsBitmap) {
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createFromBitmap(rs, rsBitmap);
            blur.setRadius(radius);
            blur.setInput(input);
            // The blur writes into the output allocation, and copyTo then moves the result into
            // rsBitmap's pixels.
            blur.forEach(output);
            output.copyTo(rsBitmap);
            rs.destroy();
        }

        return rsBitmap;
    }

    /**
     * Returns a sub-bitmap, or null when the region does not fit inside the source or creation
     * fails. The bounds test checks the right and bottom edges against the source size.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap bmp = null;

        if(bitmap != null && (bitmap.getHeight()>0) && (bitmap.getWidth()>0) && (width>0) && (height>0) && (x+width<=bitmap.getWidth()) && (y+height<=bitmap.getHeight())) {
            // A region narrower than the source that starts at x=0 is replaced by a full-width
            // horizontal band, vertically centred, with its height scaled in the same ratio.
            // Example: for a 100x100 source with width 50 and height 20, the band becomes 100x40
            // at y=30.
            if(width < bitmap.getWidth() && x==0) {
                int desHight = (int) ((float) bitmap.getWidth()/width*height);
                int desWidth = bitmap.getWidth();

                x=0; y=(bitmap.getHeight()-desHight)/2; width = desWidth; height = desHight;
            }

            try {
                bmp = Bitmap.createBitmap(bitmap, x, y, width, height);
            } catch (OutOfMemoryError e) {
                FkLog.log(e.getLocalizedMessage());
            } catch(Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

        return bmp;
    }

    /**
     * Same bounds check as cropBitmap, without the band rewrite. The matrix is applied to the
     * region, as rotateBitmap does. OutOfMemoryError is not caught here.
     */
    public static Bitmap cropBitmapWithMatrix(Bitmap bitmap, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Bitmap bmp = null;

        if(bitmap != null && (bitmap.getHeight()>0) && (bitmap.getWidth()>0) && (width>0) && (height>0) && (x+width<=bitmap.getWidth()) && (y+height<=bitmap.getHeight())) {
            try {
                bmp = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, filter);
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

        return bmp;
    }

    /**
     * Returns null for non-positive sizes or when allocation fails, including out of memory.
     * Callers in this class test for that null instead of catching.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;

        if (width > 0 && height > 0) {
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch(OutOfMemoryError e) {
                FkLog.log(e.getLocalizedMessage());
            } catch(Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

        return bitmap;
    }

    /**
     * Returns null instead of a bitmap when either size is non-positive or scaling fails. The
     * source is kept and not recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, boolean filter) {
        Bitmap bmp = null;

        if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 && dstWidth > 0 && dstHeight > 0) {
            try {
                bmp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
            } catch(OutOfMemoryError e) {
                FkLog.log(e.getLocalizedMessage());
            } catch(Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

        return bmp;
    }

    /**
     * A null bitmap, an immutable bitmap or an out-of-range coordinate throws inside, and the
     * error is logged and ignored.
     */
    public static void setPixel(Bitmap bitmap, int x, int y, int color) {
        try {
            bitmap.setPixel(x, y, color);
        } catch(Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    public static void setPixels(Bitmap bitmap, int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        try {
            bitmap.setPixels(pixels, offset, stride, x, y, width, height);
        } catch(Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Returns Color.BLACK for a null bitmap or an out-of-range coordinate, so callers cannot tell
     * that case from a real black pixel.
     */
    public static int getPixel(Bitmap bitmap, int x, int y) {
        int pixel = Color.BLACK;

        if (null != bitmap) {
            try {
                pixel = bitmap.getPixel(x, y);
            } catch(Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

        return pixel;
    }

    /**
     * The pixels array must hold the region at the given offset and stride; errors are only
     * logged.
     */
    public static void getPixels(Bitmap bitmap, int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        if (null != bitmap) {
            try {
                bitmap.getPixels(pixels, offset, stride, x, y, width, height);
            } catch(Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    /**
     * The test passes if either size is positive, but createBitmap needs both, so a capture with
     * one size of 0 returns null. The view is drawn at its current state. Drawing errors are
     * swallowed, which can leave a blank bitmap.
     */
    public static Bitmap captureView(View v, int width, int height) {
        Bitmap viewBitmap = null;

        if (height > 0 || width > 0) {
            viewBitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (null != viewBitmap && !viewBitmap.isRecycled()) {
                try {
                    Canvas c = new Canvas(viewBitmap);
                    v.draw(c);
                } catch(Exception e){}
            }
        }

        return viewBitmap;
    }

    /**
     * Like decodeAssetBitmap, but a null context gives null and an out-of-memory decode is caught.
     */
    public static Bitmap loadAssetBitmapChecked(Context context, String filename) {
        Bitmap bitmap = null;
        InputStream is = null;

        if (null != context) {
            try {
                is = context.getResources().getAssets().open(filename);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError e) {
                FkLog.log(e.getLocalizedMessage());
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            } finally {
                FileUtils.closeQuietly(is);
            }
        }

        return bitmap;
    }

    /**
     * Always writes JPEG at quality 100, whatever the file name, into the "background" folder that
     * loadBackground reads. The folder is created if missing. A null bitmap makes compress throw,
     * which is logged.
     */
    public static void saveBackground(Context context, String filename, Bitmap bm) {
        if (null == context) {
            return;
        }

        FileOutputStream out = null;
        try {
            String dirPath = context.getFilesDir().toString() + File.separator + "background" + File.separator;
            if (!new File(dirPath).exists()) {
                new File(dirPath).mkdir();
            }

            String pathname = dirPath + File.separator + filename;
            out = new FileOutputStream(pathname);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The stream is closed here so write errors reach the catch; the quiet close in
            // finally covers the failure path.
            out.close();
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    public static Bitmap loadBackground(Context context, String filename) {
        Bitmap bitmap = null;

        if (null == context) {
            return bitmap;
        }

        // Must match the folder built in saveBackground, or saved backgrounds will not be found.
        // The folder is created as a side effect even when only loading.
        String dirPath = context.getFilesDir().toString() + File.separator + "background" + File.separator;

        if (!new File(dirPath).exists()) {
            new File(dirPath).mkdir();
        }

        try {
            // decodeFile returns null for a missing or undecodable file, so null means no saved
            // background.
            bitmap = BitmapFactory.decodeFile(dirPath + File.separator + filename);
        } catch(Exception e) {}

        return bitmap;
    }

    /**
     * Input and target density are both set to the display density, so inScaled causes no
     * resizing. Without alpha the config is RGB_565, which uses 2 bytes per pixel instead of 4 and
     * drops transparency. This needs FancyApplication.appContext to be set before the first call.
     */
    private static BitmapFactory.Options createDecodeOptions(boolean recordAlpha) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = FancyApplication.appContext.getResources().getDisplayMetrics().densityDpi;
        options.inTargetDensity = options.inDensity;
        options.inScaled = true;

        if (!recordAlpha) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        return options;
    }

    /**
     * Decodes with the density-neutral options and no subsampling, so the whole image is held in
     * memory. Failures are not caught here.
     */
    public static Bitmap decodeStream(InputStream inputStream, boolean recordAlpha) {
        return BitmapFactory.decodeStream(inputStream, null, createDecodeOptions(recordAlpha));
    }

    public static Bitmap decodeFileWithOptions(String pathName, boolean recordAlpha) {
        return BitmapFactory.decodeFile(pathName, createDecodeOptions(recordAlpha));
    }

    /**
     * Only the name "kb_bg" counts as the built-in background; any other name, including null, is
     * treated as custom.
     */
    public static boolean isCustomBackground(String themeName) {
        return !TextUtils.equals(themeName, "kb_bg");
    }

}

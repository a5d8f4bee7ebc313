/*
 * Turns images whose outer one-pixel border carries nine-patch markers into bitmaps with a
 * generated nine-patch chunk, and wraps bitmaps as drawables. decodeBitmap decodes the stream.
 * buildNinePatchChunk turns the top and left border lines into stretch divisions, and
 * writeNinePatchOffsets adds padding taken from the bottom and right lines. When the bytes pass
 * NinePatch.isNinePatchChunk, the border is cropped off and the chunk is set on the cropped bitmap
 * by reflection. toDrawable later reads that chunk back, padding included, to build a
 * NinePatchDrawable; the file and asset loaders only open streams around decodeBitmap.
 */
package com.prilanor.fancykey.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.prilanor.fancykey.FkLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class NinePatchBitmapUtils {
    /**
     * Fallback used by loadBitmapFile when stream decoding yields null; one instance is shared by
     * all calls.
     */
    private final static FileBitmapLoader loader = new FileBitmapLoader();

    /**
     * Returns null for a null bitmap. A bitmap with a chunk becomes a NinePatchDrawable whose
     * padding is read from the chunk header; any other bitmap becomes a BitmapDrawable.
     */
    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        Drawable drawable = null;

        if (bitmap != null) {
            if (bitmap.getNinePatchChunk() == null) {
                drawable = new BitmapDrawable(null, bitmap);
            } else {
                Rect paddingRect = new Rect();
                readPadding(bitmap.getNinePatchChunk(), paddingRect);

                drawable = new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), paddingRect, null);
            }
        }

        return drawable;
    }

    public static Bitmap decodeBitmap(InputStream is) {
        Bitmap decodedBitmap = null;
        Bitmap normalBmp = null;
        try {
            normalBmp = BitmapUtils.decodeStream(is, true);
        } catch (OutOfMemoryError e) {
            FkLog.log("e: ", e);
        }

        byte[] chunk = new byte[0];
        if (normalBmp != null) {
            try {
                // Exceptions from the scan leave chunk empty. A bitmap less than three pixels wide
                // or tall throws here, because its border arrays are empty or of negative size.
                chunk = buildNinePatchChunk(normalBmp);
            } catch (Exception e) {
                e.printStackTrace();
                FkLog.log("e: " + e.getLocalizedMessage());
            }
        }

        if (NinePatch.isNinePatchChunk(chunk) && normalBmp != null) {
            // strip the 1px marker border and attach the generated chunk
            Bitmap newBmp = BitmapUtils.cropBitmap(normalBmp, 1, 1, normalBmp.getWidth() - 2, normalBmp.getHeight() - 2);
            if (newBmp != null) {
                try {
                    // The chunk is written straight into the private mNinePatchChunk field. If
                    // that fails, the cropped bitmap is still returned, without the generated
                    // chunk.
                    Field field = newBmp.getClass().getDeclaredField("mNinePatchChunk");
                    field.setAccessible(true);
                    field.set(newBmp, chunk);
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
                decodedBitmap = newBmp;
            }
        } else {
            decodedBitmap = normalBmp;
        }

        return decodedBitmap;
    }

    /**
     * Returns null if the file can't be opened or read. The fallback loader runs only when the
     * file opened but decodeBitmap returned null.
     */
    public static Bitmap loadBitmapFile(String filePath) {
        Bitmap decodedBitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            decodedBitmap = decodeBitmap(fis);

            if (decodedBitmap == null) {
                decodedBitmap = loader.loadBitmap(filePath);
            }
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
        }
        return decodedBitmap;
    }

    /**
     * Works like the file loader but opens an asset path and has no fallback; any failure returns
     * null.
     */
    public static Bitmap loadBitmapAsset(Context context, String assetFile) {
        Bitmap decodedBitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetFile);
            decodedBitmap = decodeBitmap(is);
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(is);
        }

        return decodedBitmap;
    }

    /**
     * Reads the four padding ints that writeNinePatchOffsets stored at header bytes 12, 16, 20 and
     * 24, in left, right, top, bottom order.
     */
    private static void readPadding(byte[] chunks, Rect padding) {
        padding.left = readIntAt(chunks, 12);
        padding.right = readIntAt(chunks, 16);
        padding.top = readIntAt(chunks, 20);
        padding.bottom = readIntAt(chunks, 24);
    }

    // Opaque black (-16777216) pixels in the 1px border mark the stretchable areas.
    private static byte[] buildNinePatchChunk(Bitmap bitmap) throws IOException {
        // Builds a 32-byte header, then the horizontal division indexes, then the vertical ones,
        // then one int per region, all little-endian. The header is filled in after the body
        // exists.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Reserves the header. Bytes 0-3 are set below and bytes 12-27 by writeNinePatchOffsets;
        // the rest stay zero.
        for (int i = 0; i < 32; i++)
            os.write(0);

        int[] column = new int[width - 2];
        // Top border line, x from 1 to width-2 at y 0, so the indexes are relative to the cropped
        // image.
        BitmapUtils.getPixels(bitmap, column, 0, width, 1, 0, width - 2, 1);

        boolean startingBlack = column[0] == -16777216;
        boolean endingBlack = column[(column.length - 1)] == -16777216;

        int horzDivCount = 0;
        int lastPixel = 0;
        // Writes a division index at every change of pixel value, not only to or from black, with
        // lastPixel starting at 0. An interior top line [0,0,B,B,B,0] gives divisions 2 and 5.
        for (int xp = 0; xp < column.length; xp++) {
            if (lastPixel != column[xp]) {
                horzDivCount++;
                writeIntLe(os, xp);
                lastPixel = column[xp];
            }
        }

        // A run that reaches the far edge has no closing change, so its end, column.length, is
        // added. [0,0,B,B] gives divisions 2 and 4.
        if (endingBlack) {
            horzDivCount++;
            writeIntLe(os, column.length);
        }

        // Regions are the divisions plus one, minus one for each end the run touches.
        // [0,0,B,B,B,0] has 3 regions, while [0,0,B,B] has 2 divisions but only 2 regions.
        int horzRegionCount = horzDivCount + 1;
        if (startingBlack) {
            horzRegionCount--;
        }

        if (endingBlack) {
            horzRegionCount--;
        }

        int[] row = new int[height - 2];
        // Left border line, at x 0 with y from 1 to height-2; the same division and region rules
        // apply vertically.
        BitmapUtils.getPixels(bitmap, row, 0, 1, 0, 1, 1, height - 2);

        startingBlack = row[0] == -16777216;
        endingBlack = row[(row.length - 1)] == -16777216;

        int vertDivCount = 0;
        lastPixel = 0;
        for (int k = 0; k < row.length; k++) {
            if (lastPixel != row[k]) {
                vertDivCount++;
                writeIntLe(os, k);
                lastPixel = row[k];
            }
        }

        if (endingBlack) {
            vertDivCount++;
            writeIntLe(os, row.length);
        }

        int vertRegionCount = vertDivCount + 1;
        if (startingBlack) {
            vertRegionCount--;
        }

        if (endingBlack) {
            vertRegionCount--;
        }

        // Writes one int of value 1 per region, horizontal times vertical, so 3 by 3 regions write
        // nine.
        for (int t = 0; t < horzRegionCount * vertRegionCount; t++) {
            writeIntLe(os, 1);
        }
        byte[] chunks = os.toByteArray();

        // The header starts with 1, then the horizontal, vertical and region counts, each cast to
        // a single byte.
        chunks[0] = 1;
        chunks[1] = (byte) horzDivCount;
        chunks[2] = (byte) vertDivCount;
        chunks[3] = (byte) (vertRegionCount * horzRegionCount);

        writeNinePatchOffsets(bitmap, chunks);
        return chunks;
    }

    // Padding comes from the black marks on the bottom and right border lines.
    private static void writeNinePatchOffsets(Bitmap bp, byte[] chunks) {
        // Left padding is the index of the first black pixel on the bottom line, and right padding
        // is the distance from its last black pixel to the end. Black at 2-6 of 10 pixels gives
        // left 2 and right 3; with no black pixels the padding stays zero.
        int[] line = new int[bp.getWidth() - 2];
        BitmapUtils.getPixels(bp, line, 0, line.length, 1, bp.getHeight() - 1, line.length, 1);

        for (int t = 0; t < line.length; t++) {
            if (-16777216 == line[t]) {
                writeIntAt(chunks, 12, t);
                break;
            }
        }

        for (int t = line.length - 1; t >= 0; t--) {
            if (-16777216 == line[t]) {
                writeIntAt(chunks, 16, line.length - t - 1);
                break;
            }
        }

        int[] column = new int[bp.getHeight() - 2];
        // Right border line at x width-1; top and bottom padding follow the same first and last
        // rule.
        BitmapUtils.getPixels(bp, column, 0, 1, bp.getWidth() - 1, 1, 1, column.length);

        for (int t = 0; t < column.length; t++) {
            if (-16777216 == column[t]) {
                writeIntAt(chunks, 20, t);
                break;
            }

        }
        for (int t = column.length - 1; t >= 0; t--) {
            if (-16777216 == column[t]) {
                writeIntAt(chunks, 24, column.length - t - 1);
                break;
            }

        }
    }

    /**
     * Appends val least significant byte first, so 300 writes 0x2C, 0x01, 0, 0.
     */
    private static void writeIntLe(OutputStream os, int val) throws IOException {
        os.write(val >> 0 & 0xFF);
        os.write(val >> 8 & 0xFF);
        os.write(val >> 16 & 0xFF);
        os.write(val >> 24 & 0xFF);
    }

    /**
     * Overwrites four bytes at offset in the same little-endian order, so header fields can be
     * patched after the body is written.
     */
    private static void writeIntAt(byte[] b, int offset, int x) {
        b[offset] = (byte) x;
        b[(offset + 1)] = (byte) (x >> 8);
        b[(offset + 2)] = (byte) (x >> 16);
        b[(offset + 3)] = (byte) (x >> 24);
    }

    private static int readIntAt(byte[] b, int offset) {
        // Each byte is masked with 0xFF so values of 0x80 or more don't sign-extend; bytes 0x2C,
        // 0x01, 0, 0 read back as 300.
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

}

/*
 * Renders a keyboard key's background into an ARGB bitmap by stacking optional layers: fill, asset
 * image, highlights, outer and bottom shadows, inner shadow, stroke, gradient and a dark pressed
 * mask. A pressed variant is then made by washing a copy with translucent white. refresh must run
 * before the other drawing methods, because it computes the rounded-rect geometry, allocates the
 * bitmaps, binds a canvas to each, builds the paints from a ThemeStyleState and renders. The
 * per-layer alpha and colour setters change one paint, write the value back into the
 * ThemeStyleState (where createPaints reads it on the next refresh), and re-render baseBitmap.
 * saveButtonImages writes the base and pressed bitmaps as PNGs under names chosen by the key type.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.BaseConstant;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.PropertiesFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class KeyButtonDrawer {
    /**
     * Key body rectangle: the bitmap size minus the four insets read from the style in
     * updateGeometry.
     */
    private RectF bounds;
    /**
     * bounds grown by half the stroke width on each side, so a stroke centred on this rect has its
     * inner edge on bounds.
     */
    private RectF outerBounds;
    private Paint clearPaint;
    private Paint shadowPaint;
    private Paint multiplyPaint;
    private Paint gradientPaint;
    private Paint bottomShadowPaint;
    private Paint topStrokePaint;
    private Paint innerShadowFillPaint;
    private Paint innerShadowBlurPaint;
    private Paint hintFillPaint;
    private Paint bottomFillPaint;
    private Paint bottomStrokePaint;
    private Paint lightenPaint;
    private Paint strokePaint;
    private Paint imagePaint;
    private Paint overlayPaint;
    private Paint pressedMaskPaint;
    private Paint fillPaint;
    private Paint pressedHighlightPaint;

    /**
     * Scratch layers: each canvas is bound to a bitmap in createCanvases, and several draw into a
     * bitmap with a different name, so check that mapping before changing a draw method.
     */
    private Canvas topStrokeCanvas;
    private Bitmap topStrokeBitmap;
    private Canvas shadowCanvas;
    private Bitmap shadowBitmap;
    private Canvas gradientCanvas;
    private Bitmap gradientBitmap;
    private Canvas identityCanvas;
    private Bitmap identityBitmap;

    /**
     * mainCanvas normally targets baseBitmap; createPressedOverlay points it at pressedBitmap only
     * briefly.
     */
    private Canvas mainCanvas;
    private Bitmap baseBitmap;

    /**
     * Reused scratch rect that the highlight and inner-shadow layers reset with set() on each
     * render, so no rect is allocated per draw.
     */
    private RectF shapeBounds;

    private Canvas bottomStrokeCanvas;
    private Bitmap bottomShadowBitmap;
    private Canvas innerShadowCanvas;
    private Bitmap innerShadowBitmap;
    private Bitmap hintBitmap;

    private Canvas maskCanvas;
    private Bitmap pressedBitmap;

    private Path innerPath;
    private Path outerPath;
    private float cornerRadius;
    private float outerCornerRadius;
    /**
     * Indexed by ThemeStyleState.getInsetIndex(), which must be 0 to 3: radii of 0, 5, 10 and 16
     * dp, converted to pixels once, when the object is built.
     */
    private int[] cornerRadii = {
            0,
            DensityUtils.dpToPx(5),
            DensityUtils.dpToPx(10),
            DensityUtils.dpToPx(16)
    };

    private int width;
    private int height;
    private Context context;
    private Bitmap imageBitmap;
    private BaseConstant.CustomKeyType keyType;

    /**
     * These flags only select which paint setAlphaForActive and getActiveAlpha act on; which
     * layers are drawn is decided by the ThemeStyleState flags in renderLayers.
     */
    private boolean isStrokeEnabled;
    private boolean isFillEnabled;
    private boolean gradientEnabled;
    private boolean topStrokeEnabled;
    private boolean shadowEnabled;
    private boolean isBottomStrokeEnabled;
    private boolean bottomShadowEnabled;
    private boolean hintFillEnabled;
    private boolean imageEnabled;

    /**
     * Leaves context null and width and height at 0, so needCreateBitmap refuses to allocate until
     * setWidth and setHeight give positive sizes.
     */
    public KeyButtonDrawer() {
    }

    public KeyButtonDrawer(Context context, int width, int height, BaseConstant.CustomKeyType
            keyType) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.keyType = keyType;
    }

    /**
     * The order matters: createPaints needs bounds for the gradient shader, createCanvases needs
     * the bitmaps, renderLayers needs the paints and canvases, and the pressed overlay copies the
     * rendered baseBitmap.
     */
    public void refresh(ThemeStyleState ThemeStyleState) {
        updateGeometry(ThemeStyleState);
        createBitmaps(ThemeStyleState);
        createCanvases();
        createPaints(ThemeStyleState);
        renderLayers(ThemeStyleState);
        createPressedOverlay();
    }

    public void setStrokeEnabled(boolean enabled) {
        this.isStrokeEnabled = enabled;
    }

    public void setFillEnabled(boolean fillEnabled) {
        isFillEnabled = fillEnabled;
    }

    public void setGradientEnabled(boolean enabled) {
        this.gradientEnabled = enabled;
    }

    public void setTopStrokeEnabled(boolean enabled) {
        this.topStrokeEnabled = enabled;
    }

    public void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
    }

    public void setBottomStrokeEnabled(boolean bottomStrokeEnabled) {
        this.isBottomStrokeEnabled = bottomStrokeEnabled;
    }

    public void setBottomShadowEnabled(boolean enabled) {
        this.bottomShadowEnabled = enabled;
    }

    public void setHintFillEnabled(boolean enabled) {
        this.hintFillEnabled = enabled;
    }

    public void setImageEnabled(boolean enabled) {
        this.imageEnabled = enabled;
    }

    /**
     * Only clears the selection flags; the paints and the ThemeStyleState keep their values.
     */
    public void resetStates() {
        isStrokeEnabled = false;
        isFillEnabled = false;
        gradientEnabled = false;
        topStrokeEnabled = false;
        shadowEnabled = false;
        isBottomStrokeEnabled = false;
        bottomShadowEnabled = false;
        hintFillEnabled = false;
        imageEnabled = false;
    }

    /**
     * Needs innerPath and outerPath from an earlier refresh or updateGeometry, since both are
     * reset in place rather than recreated.
     */
    public void updateCornerRadius(ThemeStyleState ThemeStyleState) {
        cornerRadius = cornerRadii[ThemeStyleState.getInsetIndex()];
        outerCornerRadius = cornerRadius;

        // Both radii are equal here, so both paths get the same corners even though outerBounds is
        // larger.
        outerPath.reset();
        outerPath.addRoundRect(outerBounds,
                outerCornerRadius,
                outerCornerRadius,
                Path.Direction.CCW);

        innerPath.reset();
        innerPath.addRoundRect(bounds,
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW
        );
        // The re-render is followed by a new pressed copy so that the pressed image picks up the
        // new corners too.
        renderLayers(ThemeStyleState);
        createPressedOverlay();
    }

    /**
     * Only the first enabled flag counts, checked in the order stroke, fill, top stroke, shadow,
     * gradient, bottom shadow, bottom stroke, hint fill, image; with no flag set nothing changes.
     */
    public void setAlphaForActive(int alpha, ThemeStyleState
            ThemeStyleState) {
        if (isStrokeEnabled) {
            setStrokeAlpha(alpha, ThemeStyleState);
        } else if (isFillEnabled) {
            setFillAlpha(alpha, ThemeStyleState);
        } else if (topStrokeEnabled) {
            setTopStrokeAlpha(alpha, ThemeStyleState);
        } else if (shadowEnabled) {
            setShadowAlpha(alpha, ThemeStyleState);
        } else if (gradientEnabled) {
            setGradientAlpha(alpha, ThemeStyleState);
        } else if (bottomShadowEnabled) {
            setBottomShadowAlpha(alpha, ThemeStyleState);
        } else if (isBottomStrokeEnabled) {
            setBottomStrokeAlpha(alpha, ThemeStyleState);
        } else if (hintFillEnabled) {
            setHintFillAlpha(alpha, ThemeStyleState);
        } else if (imageEnabled) {
            setImageAlpha(alpha, ThemeStyleState);
        }
    }

    /**
     * Example: realWidth2keywidth 0.6 gives 0.55 and shrink 0.9, so the top and bottom insets
     * become dpToPx(5.4) and the left and right become dpToPx(3.15); at 1.0, shrink is about
     * 0.167. Ratios above about 1.09 make shrink negative and push bounds past the bitmap edges.
     */
    public void scaleButton(float realWidth2keywidth, ThemeStyleState ThemeStyleState) {
        float changeBtnSize = realWidth2keywidth * 0.9166667F;
        FkLog.log("changeButtonSize" + changeBtnSize);
        float shrink = ((float) 1 - changeBtnSize) * 2;
        // The setters are mapped by updateGeometry: intensity is the top inset, delayMs the left,
        // cooldownMs the bottom and holdTime the right.
        ThemeStyleState.setIntensity(DensityUtils.dpToPx(shrink * 6));
        ThemeStyleState.setDelayMs(DensityUtils.dpToPx(shrink * 3.5f));
        ThemeStyleState.setCooldownMs(DensityUtils.dpToPx(shrink * 6));
        ThemeStyleState.setHoldTime(DensityUtils.dpToPx(shrink * 3.5f));
        // Paints are not rebuilt, so gradientPaint's shader keeps the top and bottom from the last
        // createPaints; pressedBitmap is not regenerated here either.
        updateGeometry(ThemeStyleState);
        renderLayers(ThemeStyleState);
    }

    /**
     * Returns 0 when no flag is set. The paints must already exist from refresh, or this throws.
     */
    public int getActiveAlpha() {
        if (isStrokeEnabled) {
            return strokePaint.getAlpha();
        } else if (isFillEnabled) {
            return fillPaint.getAlpha();
        } else if (shadowEnabled) {
            return shadowPaint.getAlpha();
        } else if (gradientEnabled) {
            return gradientPaint.getAlpha();
        } else if (topStrokeEnabled) {
            return topStrokePaint.getAlpha();
        } else if (bottomShadowEnabled) {
            return bottomShadowPaint.getAlpha();
        } else if (isBottomStrokeEnabled) {
            return bottomStrokePaint.getAlpha();
        } else if (hintFillEnabled) {
            return hintFillPaint.getAlpha();
        } else if (imageEnabled) {
            return imagePaint.getAlpha();
        }
        return 0;
    }

    /**
     * The copy replaces the pressedBitmap allocated in createBitmaps, is mutable so it can be
     * drawn on, and gets a white wash at alpha 100 over bounds.
     */
    public void createPressedOverlay() {
        if (baseBitmap != null) {
            pressedBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
            mainCanvas.setBitmap(pressedBitmap);
            mainCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, pressedHighlightPaint);
            // mainCanvas is pointed back at baseBitmap so that later renderLayers calls do not
            // draw into the pressed image.
            mainCanvas.setBitmap(baseBitmap);
        }
    }

    public void saveButtonImages(String themeSdcardPath) {
        // The same base and pressed pair is written under several names for each key type; any
        // other key type writes nothing.
        if (keyType == BaseConstant.CustomKeyType.CUSTOM_KEY_NORMAL) {
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_common10");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_common10_pressed");
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_common15");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_common15_pressed");
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_common20");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_common20_pressed");
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_num10");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_num10_pressed");
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_num20");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_num20_pressed");
        } else if (keyType == BaseConstant.CustomKeyType.CUSTOM_KEY_SPACE) {
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_space20");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_space20_pressed");
        } else if (keyType == BaseConstant.CustomKeyType.CUSTOM_KEY_FUNCTION) {
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_function15");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_function15_pressed");
            saveBitmap(themeSdcardPath, baseBitmap, "kb_btn_function20");
            saveBitmap(themeSdcardPath, pressedBitmap, "kb_btn_function20_pressed");
        }

    }

    public void saveBitmap(String themeSdcardPath, Bitmap drawableBitmap, String imageFileName) {
        if (drawableBitmap != null) {
            // The resolved name is appended with no separator, so themeSdcardPath must already end
            // with one unless the dictionary value starts with it. A theme folder with its own
            // plist (an exported theme's template) names the image there, else the current theme.
            File themeFolder = new File(themeSdcardPath);
            java.util.Properties names = PropertiesFileUtils.loadProperties(new File(themeFolder, themeFolder.getName() + ".plist").getPath());
            String buttonImagePath = themeSdcardPath + (names != null && names.getProperty(imageFileName) != null
                    ? names.getProperty(imageFileName) : ThemeManager.INSTANCE.getDictValue(imageFileName));
            File drawableFile = new File(buttonImagePath);
            FileOutputStream commonOut = null;
            try {
                // A path with no parent gives null here; the resulting exception is caught and
                // logged like any other write failure.
                if (!drawableFile.getParentFile().exists()) {
                    drawableFile.getParentFile().mkdirs();
                }
                if (!drawableFile.exists()) {
                    drawableFile.createNewFile();
                }
                commonOut = new FileOutputStream
                        (drawableFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                drawableBitmap.compress(Bitmap.CompressFormat.PNG, 100, commonOut);
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            } finally {
                try {
                    if (commonOut != null) {
                        commonOut.close();
                    }
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
        }
    }

    public void setHeight(int keyHeight) {
        this.height = keyHeight;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public Bitmap getPressedBitmap() {
        return pressedBitmap;
    }

    /**
     * Only drops references. needCreateBitmap then sees null and reallocates on the next refresh,
     * but until createCanvases runs again the canvases still hold the old bitmaps.
     */
    public void clearBitmaps() {
        baseBitmap = null;
        pressedBitmap = null;
        identityBitmap = null;
        shadowBitmap = null;
        gradientBitmap = null;
        topStrokeBitmap = null;
        imageBitmap = null;
        bottomShadowBitmap = null;
        innerShadowBitmap = null;
        hintBitmap = null;
    }

    /**
     * setColor also replaces the paint's alpha with the colour's own alpha, so the current alpha
     * is saved and restored.
     */
    public void setFillColor(int color, ThemeStyleState themeStyle) {
        int alpha = fillPaint.getAlpha();
        fillPaint.setColor(color);
        fillPaint.setAlpha(alpha);
        // Stored through setKeyGap because createPaints reads fillPaint's colour from getKeyGap.
        themeStyle.setKeyGap(color);
        renderLayers(themeStyle);
    }

    /**
     * Like the other alpha setters below, this stores the value under the style getter that
     * createPaints uses for this paint (here getKeyPaddingY), so a later refresh rebuilds the same
     * alpha.
     */
    private void setStrokeAlpha(int alpha, ThemeStyleState ThemeStyleState) {
        strokePaint.setAlpha(alpha);
        ThemeStyleState.setKeyPaddingY(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setFillAlpha(int alpha, ThemeStyleState ThemeStyleState) {
        fillPaint.setAlpha(alpha);
        // Read back by createPaints as fillPaint's alpha through getKeyHeight.
        ThemeStyleState.setKeyHeight(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setTopStrokeAlpha(int alpha, ThemeStyleState ThemeStyleState) {
        topStrokePaint.setAlpha(alpha);
        // Read back as topStrokePaint's alpha through getIconSize.
        ThemeStyleState.setIconSize(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setShadowAlpha(int alpha, ThemeStyleState ThemeStyleState) {
        shadowPaint.setAlpha(alpha);
        // Read back as shadowPaint's alpha through getLeftMargin.
        ThemeStyleState.setLeftMargin(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setGradientAlpha(int alpha, ThemeStyleState
            ThemeStyleState) {
        gradientPaint.setAlpha(alpha);
        // Read back as gradientPaint's alpha through getHighlightColor.
        ThemeStyleState.setHighlightColor(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setBottomShadowAlpha(int alpha, ThemeStyleState ThemeStyleState) {
        bottomShadowPaint.setAlpha(alpha);
        // Read back as bottomShadowPaint's alpha through getStrokeWidth.
        ThemeStyleState.setStrokeWidth(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setBottomStrokeAlpha(int alpha, ThemeStyleState
            ThemeStyleState) {
        bottomStrokePaint.setAlpha(alpha);
        // Read back as bottomStrokePaint's alpha through getAlphaLevel.
        ThemeStyleState.setAlphaLevel(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setHintFillAlpha(int alpha, ThemeStyleState ThemeStyleState) {
        hintFillPaint.setAlpha(alpha);
        // Read back as hintFillPaint's alpha through getCornerRadius.
        ThemeStyleState.setCornerRadius(alpha);
        renderLayers(ThemeStyleState);
    }

    private void setImageAlpha(int alpha, ThemeStyleState
            ThemeStyleState) {
        imagePaint.setAlpha(alpha);
        // Read back as imagePaint's alpha through getPreviewWidth.
        ThemeStyleState.setPreviewWidth(alpha);
        renderLayers(ThemeStyleState);
    }

    /**
     * Like the stroke and fill layers, this clears identityBitmap through maskCanvas, draws one
     * shape there and composites it onto the target with normal source-over blending.
     */
    private void drawPressedMask(Canvas canvas) {
        maskCanvas.drawPaint(clearPaint);
        maskCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, pressedMaskPaint);
        canvas.drawBitmap(identityBitmap, 0, 0, null);
    }

    private void drawStrokeLayer(Canvas canvas) {
        maskCanvas.drawPaint(clearPaint);
        // Uses outerBounds. Example: a stroke width of 4 moves the left edge from 10 to 8, so the
        // stroke covers 6 to 10 and its inner edge meets bounds.
        maskCanvas.drawRoundRect(outerBounds, cornerRadius, cornerRadius, strokePaint);
        canvas.drawBitmap(identityBitmap, 0, 0, null);
    }

    private void drawFillLayer(Canvas canvas) {
        maskCanvas.drawPaint(clearPaint);
        maskCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.drawBitmap(identityBitmap, 0, 0, null);
    }

    /**
     * Redraw all enabled layers into the main canvas using the current theme style.
     */
    private void renderLayers(ThemeStyleState themeStyle) {
        try {
            // CLEAR wipes the whole bitmap to transparent, so each render starts empty rather than
            // blending over the previous one.
            mainCanvas.drawPaint(clearPaint);
            if (themeStyle.isVisible()) {
                // Layers are drawn in this fixed order, and later ones cover earlier ones. Each
                // style flag picks one layer: isVisible the fill, isCustomEffectEnabled the image,
                // isSoundEnabled the upper highlight, isKeyPopupEnabled the outer shadow, and so
                // on.
                drawFillLayer(mainCanvas);
            }
            if (themeStyle.isCustomEffectEnabled()) {
                drawImage(mainCanvas);
            }
            if (themeStyle.isSoundEnabled()) {
                drawInnerHighlight(mainCanvas, themeStyle);
            }
            if (themeStyle.isKeyPopupEnabled()) {
                drawShadow(mainCanvas);
            }
            if (themeStyle.isSpaceKeyEnabled()) {
                drawInnerShadow(mainCanvas, themeStyle);
            }
            if (themeStyle.isSwipeEnabled()) {
                drawBottomShadow(mainCanvas);
            }
            if (themeStyle.isFullScreenEnabled()) {
                drawLowerHighlight(mainCanvas, themeStyle);
            }
            if (themeStyle.isVibrateEnabled()) {
                drawStrokeLayer(mainCanvas);
            }
            if (themeStyle.isGestureTrailEnabled()) {
                drawGradient(mainCanvas);
            }
            // The dark pressed mask is drawn only on key types other than normal and space keys.
            if (keyType != BaseConstant.CustomKeyType.CUSTOM_KEY_NORMAL
                    && keyType != BaseConstant.CustomKeyType.CUSTOM_KEY_SPACE) {
                if (themeStyle.isCustomSoundEnabled()) {
                    drawPressedMask(mainCanvas);
                }
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }

    }

    /**
     * Mapping: maskCanvas draws into identityBitmap, identityCanvas into topStrokeBitmap,
     * topStrokeCanvas into bottomShadowBitmap, bottomStrokeCanvas into innerShadowBitmap and
     * innerShadowCanvas into hintBitmap; mainCanvas, shadowCanvas and gradientCanvas match their
     * bitmaps.
     */
    private void createCanvases() {
        mainCanvas = new Canvas();
        mainCanvas.setBitmap(baseBitmap);
        maskCanvas = new Canvas();
        maskCanvas.setBitmap(identityBitmap);
        shadowCanvas = new Canvas();
        shadowCanvas.setBitmap(shadowBitmap);
        identityCanvas = new Canvas();
        identityCanvas.setBitmap(topStrokeBitmap);
        gradientCanvas = new Canvas();
        gradientCanvas.setBitmap(gradientBitmap);
        topStrokeCanvas = new Canvas();
        topStrokeCanvas.setBitmap(bottomShadowBitmap);
        bottomStrokeCanvas = new Canvas();
        bottomStrokeCanvas.setBitmap(innerShadowBitmap);
        innerShadowCanvas = new Canvas();
        innerShadowCanvas.setBitmap(hintBitmap);
        try {
            new Canvas().setBitmap(imageBitmap);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    private void createPaints(ThemeStyleState themeStyle) {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // Used before each layer to wipe a scratch bitmap to fully transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(themeStyle.getKeyGap());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(themeStyle.getKeyHeight());

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(themeStyle.getKeyTextSize());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(themeStyle.getKeyPaddingX());
        strokePaint.setAlpha(themeStyle.getKeyPaddingY());

        topStrokePaint = new Paint();
        topStrokePaint.setColor(themeStyle.getPopupWidth());
        topStrokePaint.setStyle(Paint.Style.FILL);
        topStrokePaint.setAlpha(themeStyle.getIconSize());
        topStrokePaint.setAntiAlias(true);

        bottomFillPaint = new Paint();
        bottomFillPaint.setStyle(Paint.Style.FILL);
        bottomFillPaint.setAntiAlias(true);
        bottomFillPaint.setColor(themeStyle.getPopupWidth());
        // DST_OUT with a blurred copy of the same rect erases the inside of what topStrokePaint
        // drew, leaving only a soft rim; the blur radius is scaled by AppConstants.scale.
        bottomFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bottomFillPaint.setMaskFilter(new BlurMaskFilter(
                themeStyle.getSafeKeyRows() * AppConstants.scale,
                BlurMaskFilter.Blur.NORMAL
        ));

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The arguments are radius, x offset, y offset and colour: radius from getRightMargin, a
        // purely vertical offset from getBottomMargin, and colour from getTopMargin. The paint's
        // own colour stays the default black.
        shadowPaint.setShadowLayer(
                themeStyle.getRightMargin(),
                0,
                themeStyle.getBottomMargin(),
                themeStyle.getTopMargin()
        );
        shadowPaint.setAlpha(themeStyle.getLeftMargin());

        multiplyPaint = new Paint();
        multiplyPaint.setAntiAlias(true);
        // Uses the same style value as the shadow colour; in drawInnerHighlight it multiplies the
        // highlight into identityBitmap.
        multiplyPaint.setColor(themeStyle.getTopMargin());
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        lightenPaint = new Paint();
        lightenPaint.setColor(Color.BLACK);
        lightenPaint.setAntiAlias(true);
        lightenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setAlpha(themeStyle.getHighlightColor());
        // A vertical ramp from transparent at bounds.top to getTextColor at bounds.bottom; CLAMP
        // keeps the end colours outside that span, and the paint alpha set above still scales the
        // result.
        LinearGradient gradient = new LinearGradient(
                0,
                bounds.top,
                0,
                bounds.bottom,
                Color.TRANSPARENT,
                themeStyle.getTextColor(),
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);


        bottomShadowPaint = new Paint();
        bottomShadowPaint.setStyle(Paint.Style.FILL);
        bottomShadowPaint.setAntiAlias(true);
        // Radius from getStrokeColor, vertical offset from getShadowColor and colour from
        // getShadowRadius, in the order setShadowLayer takes them.
        bottomShadowPaint.setShadowLayer(
                themeStyle.getStrokeColor(),
                0,
                themeStyle.getShadowColor(),
                themeStyle.getShadowRadius()
        );
        bottomShadowPaint.setAlpha(themeStyle.getStrokeWidth());

        bottomStrokePaint = new Paint();
        bottomStrokePaint.setAntiAlias(true);
        bottomStrokePaint.setColor(themeStyle.getGestureThreshold());
        bottomStrokePaint.setStyle(Paint.Style.FILL);
        bottomStrokePaint.setAlpha(themeStyle.getAlphaLevel());

        innerShadowFillPaint = new Paint();
        innerShadowFillPaint.setAntiAlias(true);
        innerShadowFillPaint.setStyle(Paint.Style.FILL);
        innerShadowFillPaint.setColor(themeStyle.getGestureThreshold());
        // Erases the inside of the inner-shadow shape the same way bottomFillPaint does for the
        // upper highlight.
        innerShadowFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        innerShadowFillPaint.setMaskFilter(new BlurMaskFilter(
                themeStyle.getSafeShadowOffset() * AppConstants.scale,
                BlurMaskFilter.Blur.NORMAL
        ));

        hintFillPaint = new Paint();
        hintFillPaint.setAntiAlias(true);
        hintFillPaint.setColor(themeStyle.getHintColor());
        hintFillPaint.setStyle(Paint.Style.FILL);
        hintFillPaint.setAlpha(themeStyle.getCornerRadius());

        innerShadowBlurPaint = new Paint();
        innerShadowBlurPaint.setStyle(Paint.Style.FILL);
        innerShadowBlurPaint.setAntiAlias(true);
        innerShadowBlurPaint.setColor(themeStyle.getHintColor());
        // Erases the inside of the lower-highlight shape, using the blur from getSafeMaxLines.
        innerShadowBlurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        innerShadowBlurPaint.setMaskFilter(new BlurMaskFilter(
                themeStyle.getSafeMaxLines() * AppConstants.scale,
                BlurMaskFilter.Blur.NORMAL
        ));

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setStyle(Paint.Style.FILL);
        imagePaint.setAlpha(themeStyle.getPreviewWidth());

        // Both pressed paints start as copies of fillPaint's settings, then get a fixed colour and
        // alpha: black at 30 of 255 here and white at 100 below.
        pressedMaskPaint = new Paint(fillPaint);
        pressedMaskPaint.setColor(Color.BLACK);
        pressedMaskPaint.setAntiAlias(true);
        pressedMaskPaint.setStyle(Paint.Style.FILL);
        pressedMaskPaint.setAlpha(30);

        pressedHighlightPaint = new Paint(fillPaint);
        pressedHighlightPaint.setColor(Color.WHITE);
        pressedHighlightPaint.setAntiAlias(true);
        pressedHighlightPaint.setStyle(Paint.Style.FILL);
        pressedHighlightPaint.setAlpha(100);
    }

    private void updateGeometry(ThemeStyleState themeStyle) {
        // Throws ArrayIndexOutOfBoundsException unless getInsetIndex is between 0 and 3.
        cornerRadius = cornerRadii[themeStyle.getInsetIndex()];

        bounds = new RectF(
                themeStyle.getDelayMs(),
                themeStyle.getIntensity(),
                width - themeStyle.getHoldTime(),
                height - themeStyle.getCooldownMs()
        );

        innerPath = new Path();
        innerPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);

        int strokeWidth = themeStyle.getKeyPaddingX();
        // Float halving keeps odd widths exact: a width of 3 moves each edge out by 1.5.
        outerBounds = new RectF(
                bounds.left - strokeWidth / 2.0f,
                bounds.top - strokeWidth / 2.0f,
                bounds.right + strokeWidth / 2.0f,
                bounds.bottom + strokeWidth / 2.0f
        );

        outerPath = new Path();
        outerCornerRadius = cornerRadius;
        outerPath.addRoundRect(
                outerBounds,
                outerCornerRadius,
                outerCornerRadius,
                Path.Direction.CCW
        );

        // Seeded from bounds; the highlight and shadow layers overwrite it on each use.
        shapeBounds = new RectF(bounds);
    }

    private void createBitmaps(ThemeStyleState themeStyle) {
        if (needCreateBitmap(baseBitmap)) {
            baseBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(pressedBitmap)) {
            pressedBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(identityBitmap)) {
            identityBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(topStrokeBitmap)) {
            topStrokeBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(bottomShadowBitmap)) {
            bottomShadowBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(gradientBitmap)) {
            gradientBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(shadowBitmap)) {
            shadowBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(innerShadowBitmap)) {
            innerShadowBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (needCreateBitmap(hintBitmap)) {
            hintBitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // The image is loaded only when the custom effect is on. If the asset cannot be opened,
        // imageBitmap keeps its previous value; if decoding returns null, imageBitmap becomes
        // null.
        if (themeStyle.isCustomEffectEnabled()) {
            InputStream is = null;
            try {
                AssetManager am = context.getAssets();
                String assetFileName = themeStyle.getPreviewName() + ".png";
                is = am.open(assetFileName);
                imageBitmap = BitmapFactory.decodeStream(is);
                if (imageBitmap != null) {
                    // A mutable copy of the decoded bitmap replaces it.
                    imageBitmap = imageBitmap.copy(imageBitmap.getConfig(), true);
                }
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            } finally {
                FileUtils.closeQuietly(is);
            }
        }

    }

    /**
     * Only the width is compared, so a bitmap is reallocated when the width changes (120 to 140)
     * but reused when only the height changes (80 to 90 at width 120). Nothing is allocated while
     * either size is 0 or less.
     */
    private boolean needCreateBitmap(Bitmap bitmap) {
        return (bitmap == null || bitmap.getWidth() != width)
                && width > 0
                && height > 0;
    }

    private void drawInnerHighlight(Canvas canvas, ThemeStyleState themeStyle) {
        identityCanvas.drawPaint(clearPaint);
        // Example: with popupHeight 4 and bounds from 10 to 90, the shape spans 14 to 86; drawn 4
        // px lower below, it lands on 18 to 90, flush with the bottom edge.
        shapeBounds.set(
                bounds.left,
                bounds.top + themeStyle.getPopupHeight(),
                bounds.right,
                bounds.bottom - themeStyle.getPopupHeight()
        );
        identityCanvas.drawRoundRect(
                shapeBounds,
                cornerRadius,
                cornerRadius,
                topStrokePaint
        );
        // Drawing the same rect with the blurred DST_OUT paint hollows it out, leaving only a soft
        // edge of the fill.
        identityCanvas.drawRoundRect(
                shapeBounds,
                cornerRadius,
                cornerRadius,
                bottomFillPaint
        );
        // identityBitmap is not cleared first, so it still holds the previous mask-canvas layer,
        // and that content is composited again along with the multiplied highlight.
        maskCanvas.save();
        maskCanvas.clipPath(outerPath, Region.Op.INTERSECT);
        try {
            maskCanvas.drawBitmap(topStrokeBitmap, 0, themeStyle.getPopupHeight(), multiplyPaint);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        maskCanvas.restore();
        canvas.drawBitmap(identityBitmap, 0, 0, null);
    }

    private void drawShadow(Canvas canvas) {
        shadowCanvas.drawPaint(clearPaint);
        shadowCanvas.save();
        // The DIFFERENCE clip keeps the body out, so only the part of the shadow that falls
        // outside the key shape is drawn.
        shadowCanvas.clipPath(innerPath, Region.Op.DIFFERENCE);
        shadowCanvas.drawRoundRect(
                bounds,
                cornerRadius,
                cornerRadius,
                shadowPaint
        );
        shadowCanvas.restore();
        canvas.drawBitmap(shadowBitmap, 0, 0, null);
    }

    private void drawGradient(Canvas canvas) {
        gradientCanvas.drawPaint(clearPaint);
        gradientCanvas.drawRoundRect(
                bounds,
                cornerRadius,
                cornerRadius,
                gradientPaint
        );
        maskCanvas.save();
        // Clipped to the key's inner shape. Here too identityBitmap is not cleared, so the
        // gradient overlays whatever the mask canvas last held before the whole bitmap is
        // composited.
        maskCanvas.clipPath(innerPath, Region.Op.INTERSECT);
        maskCanvas.drawBitmap(gradientBitmap, 0, 0, overlayPaint);
        maskCanvas.restore();
        canvas.drawBitmap(identityBitmap, 0, 0, null);
    }

    private void drawBottomShadow(Canvas canvas) {
        topStrokeCanvas.drawPaint(clearPaint);
        topStrokeCanvas.save();
        // Clipping out outerPath removes the body and the stroke band, so only the shadow below
        // and around them remains.
        topStrokeCanvas.clipPath(outerPath, Region.Op.DIFFERENCE);
        topStrokeCanvas.drawRoundRect(
                bounds,
                cornerRadius,
                cornerRadius,
                bottomShadowPaint
        );
        topStrokeCanvas.restore();
        // LIGHTEN keeps the lighter of each pair of pixels, so the shadow cannot darken what is
        // already drawn.
        canvas.drawBitmap(bottomShadowBitmap, 0, 0, lightenPaint);
    }

    private void drawInnerShadow(Canvas canvas, ThemeStyleState themeStyle) {
        bottomStrokeCanvas.drawPaint(clearPaint);
        // Same hollow-rim technique as drawInnerHighlight, but drawn straight onto the target
        // canvas with LIGHTEN, shifted down by getDurationMs and clipped to the outer shape.
        shapeBounds.set(
                bounds.left,
                bounds.top + themeStyle.getDurationMs(),
                bounds.right,
                bounds.bottom - themeStyle.getDurationMs()
        );
        bottomStrokeCanvas.drawRoundRect(
                shapeBounds,
                cornerRadius,
                cornerRadius,
                bottomStrokePaint
        );
        bottomStrokeCanvas.drawRoundRect(
                shapeBounds,
                cornerRadius,
                cornerRadius,
                innerShadowFillPaint
        );
        canvas.save();
        canvas.clipPath(outerPath, Region.Op.INTERSECT);
        canvas.drawBitmap(innerShadowBitmap, 0, themeStyle.getDurationMs(), lightenPaint);
        canvas.restore();
    }

    private void drawLowerHighlight(Canvas canvas, ThemeStyleState themeStyle) {
        innerShadowCanvas.drawPaint(clearPaint);
        // The shape grows instead: with iconTint 3 and bounds from 10 to 90 it spans 7 to 93, is
        // shifted to 10 to 96, and the outerPath clip trims what passes the stroke.
        shapeBounds.set(
                bounds.left,
                bounds.top - themeStyle.getIconTint(),
                bounds.right,
                bounds.bottom + themeStyle.getIconTint()
        );
        innerShadowCanvas.drawRoundRect(
                shapeBounds,
                cornerRadius,
                cornerRadius,
                hintFillPaint
        );
        innerShadowCanvas.drawRoundRect(
                shapeBounds,
                cornerRadius,
                cornerRadius,
                innerShadowBlurPaint
        );
        canvas.save();
        canvas.clipPath(outerPath, Region.Op.INTERSECT);
        canvas.drawBitmap(hintBitmap, 0, themeStyle.getIconTint(), lightenPaint);
        canvas.restore();
    }

    private void drawImage(Canvas canvas) {
        canvas.save();
        canvas.clipPath(innerPath, Region.Op.INTERSECT);
        // A null source rect scales the whole image into bounds, and the innerPath clip rounds its
        // corners.
        canvas.drawBitmap(imageBitmap, null, bounds, imagePaint);
        canvas.restore();
    }
}

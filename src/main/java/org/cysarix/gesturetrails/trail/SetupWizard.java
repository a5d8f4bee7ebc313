/*
 * Turns a TrailConfig into a configured GestureTracker. A constructor loads or receives the config
 * and sets the static scale to its density. build then picks a base drawer and applies either
 * animated ranges through a SamplerChain or fixed values. It optionally wraps the drawer with a
 * texture shader and a header/footer border, then hands the drawer and sampler settings to the
 * tracker. withSource has to run before build whenever a bitmap, texture or border is enabled,
 * because loadBitmap prefixes every name with the configured base path.
 */
package org.cysarix.gesturetrails.trail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import java.io.File;
import java.io.InputStream;

import org.cysarix.gesturetrails.trail.drawer.BaseDrawer;
import org.cysarix.gesturetrails.trail.drawer.BitmapDrawer;
import org.cysarix.gesturetrails.trail.drawer.BorderDrawer;
import org.cysarix.gesturetrails.trail.drawer.CircleDrawer;
import org.cysarix.gesturetrails.trail.drawer.Drawer;
import org.cysarix.gesturetrails.trail.drawer.RectDrawer;
import org.cysarix.gesturetrails.trail.drawer.RoundLineDrawer;
import org.cysarix.gesturetrails.trail.drawer.ShaderDrawer;
import org.cysarix.gesturetrails.trail.transform.FloatRange;
import org.cysarix.gesturetrails.trail.transform.SamplerChain;
import org.cysarix.gesturetrails.trail.transform.TimelineSegment;

public class SetupWizard {
   private GestureTracker tracker;
   /**
    * Shared by every instance; each constructor overwrites it with the latest density.
    */
   public static float scale;
   private TrailConfig config;

   public SetupWizard(InputStream stream, float density, int duration) {
      // A null stream falls back to the built-in defaults of TrailConfig(float).
      if(stream == null) {
         this.config = new TrailConfig(density);
      } else {
         this.config = new TrailConfig(stream, density);
      }

      scale = density;
      this.tracker = new GestureTracker(duration);
   }

   public SetupWizard(TrailConfig config, int duration) {
      this.config = config;
      scale = config.density;
      this.tracker = new GestureTracker(duration);
   }

   public static TrailConfig fromStream(InputStream stream, float density) {
      return new TrailConfig(stream, density);
   }

   public static TrailConfig fromScale(float density) {
      return new TrailConfig(density);
   }

   public SetupWizard withSource(String basePath, boolean fromAssets) {
      this.config.setSource(basePath, fromAssets);
      return this;
   }

   /**
    * Returns the same tracker made in the constructor, so repeated builds reconfigure that one
    * tracker rather than create new ones.
    */
   public GestureTracker build(Context context) {
      Drawer drawer;
      if(this.config.drawerType == SetupWizard$Drawer.ROUND_LINE) {
         drawer = new RoundLineDrawer();
      } else if(this.config.drawerType == SetupWizard$Drawer.SIMPLE_CIRCLE) {
         drawer = new CircleDrawer();
      } else if(this.config.drawerType == SetupWizard$Drawer.BITMAP) {
         Bitmap bitmap = this.loadBitmap(context, this.config.bitmapPath);
         drawer = new BitmapDrawer(bitmap);
      } else {
         drawer = new RectDrawer();
      }

      if(this.config.useColorDuration) {
         drawer.setColorDuration(this.config.colorDuration);
      } else {
         drawer.setColorDuration(0);
      }

      // slot indices: 0 width, 1 rotation, 2 color, 3 alpha
      SamplerChain chain = new SamplerChain();
      // Each property is either animated through its chain slot or pinned to a fixed value on the
      // drawer, never both.
      if(this.config.alphaEnabled) {
         chain.add(new FloatRange(this.config.alphaFrom, this.config.alphaTo), 3);
      } else {
         drawer.setAlpha(this.config.alphaDefault);
      }

      if(this.config.widthEnabled) {
         chain.add(new FloatRange(this.config.widthFrom, this.config.widthTo), 0);
      } else {
         drawer.setWidth(this.config.widthDefault);
      }

      if(this.config.colorEnabled) {
         chain.add(new TimelineSegment(this.config.colors, this.config.timeline), 2);
      } else {
         drawer.setColor(this.config.colorDefault);
      }

      if(this.config.rotationEnabled) {
         chain.add(new FloatRange(this.config.rotationFrom, this.config.rotationTo), 1);
      } else {
         drawer.setRotation(this.config.rotationDefault);
      }

      drawer.setSamplerChain(chain);
      drawer.setDuration(this.config.duration);

      // Texture wrapping happens before the border, so a border, when present, surrounds the
      // shaded drawer; a texture that fails to load leaves the drawer unwrapped.
      if(this.config.textureEnabled) {
         Bitmap texture = this.loadBitmap(context, this.config.texturePath);
         if(texture != null) {
            BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawer = new ShaderDrawer((BaseDrawer)drawer, shader);
         }
      }

      if(this.config.borderEnabled) {
         Bitmap header = this.loadBitmap(context, this.config.headerText);
         Bitmap footer = this.loadBitmap(context, this.config.footerText);
         // The border is added only when both images load; one missing image skips it entirely.
         if(header != null && footer != null) {
            drawer = new BorderDrawer((BaseDrawer)drawer, header, this.config.headerSize, footer, this.config.footerSize);
         }
      }

      this.tracker.setSampler(this.config.samplerType, this.config.samplerDistance);
      this.tracker.setDrawer(drawer);
      return this.tracker;
   }

   /**
    * Reads basePath/name from the app assets or from the file system; any exception is printed and
    * yields null, and BitmapFactory also returns null for data it cannot decode.
    */
   Bitmap loadBitmap(Context context, String name) {
      Bitmap bitmap;
      try {
         if(this.config.fromAssets) {
            InputStream in = context.getAssets().open(this.config.basePath + File.separator + name);
            try {
               bitmap = BitmapFactory.decodeStream(in);
            } finally {
               // Closing in finally releases the asset stream even when decoding throws.
               in.close();
            }
         } else {
            bitmap = BitmapFactory.decodeFile(this.config.basePath + File.separator + name);
         }
      } catch (Exception e) {
         e.printStackTrace();
         bitmap = null;
      }

      return bitmap;
   }
}

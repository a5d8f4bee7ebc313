/*
 * Holds every setting for a gesture trail and converts it to and from a line-based text format.
 * TrailConfig(float) fills defaults, and the stream constructor starts from those defaults and
 * then reads sections strictly in order. It skips each section header line and takes the text
 * after the first colon of each value line, so keys are never checked and only line position
 * matters. Sizes are stored in pixels as value * density + 0.5. writeConfig writes the same
 * sections in the same order, turning sizes back by subtracting 0.5 and dividing by density.
 */
package org.cysarix.gesturetrails.trail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

public class TrailConfig {
   /**
    * Scale used to convert sizes from file units to pixels and back.
    */
   float density;
   int duration;
   public boolean alphaEnabled;
   public float alphaFrom;
   public float alphaTo;
   public boolean colorEnabled;
   public int colorDefault;
   boolean widthEnabled;
   float widthFrom;
   float widthTo;
   boolean rotationEnabled;
   float rotationDefault;
   boolean borderEnabled;
   boolean textureEnabled;
   SetupWizard$Drawer drawerType;
   SetupWizard$Sampler samplerType;
   /**
    * Only set when a file disables alpha; otherwise it stays 0.
    */
   public float alphaDefault;
   float widthDefault;
   /**
    * Gets the same length as colors from the count line read from the file.
    */
   public float[] timeline;
   public int[] colors;
   public float samplerDistance;
   float rotationFrom;
   float rotationTo;
   String bitmapPath;
   String headerText;
   float headerSize;
   String footerText;
   float footerSize;
   String texturePath;
   /**
    * Directory prefix for bitmap, texture and border image names; set through setSource, never by
    * the text format.
    */
   String basePath;
   boolean fromAssets;
   int colorDuration;
   boolean useColorDuration;

   public TrailConfig(float density) {
      this.bitmapPath = null;
      this.texturePath = null;
      this.basePath = null;
      this.fromAssets = false;
      this.useColorDuration = false;
      this.density = density;
      // Default fade duration 750, replaced by the first value line of a file.
      this.duration = 750;
      this.alphaEnabled = true;
      this.alphaFrom = 255.0F;
      this.alphaTo = 0.0F;
      this.colorEnabled = false;
      this.colorDefault = -1;
      this.widthEnabled = true;
      // Default start width scaled like file sizes; density 2 gives 3 * 2 + 0.5 = 6.5 px.
      this.widthFrom = 3.0F * density + 0.5F;
      this.widthTo = 0.0F;
      this.rotationEnabled = false;
      this.rotationDefault = 0.0F;
      this.borderEnabled = false;
      this.textureEnabled = false;
      this.drawerType = SetupWizard$Drawer.ROUND_LINE;
      this.samplerType = SetupWizard$Sampler.SMOOTH_TOUCH_DOTS;
      // Final defaults leave useColorDuration true with colorDuration 1000, so build applies that
      // color duration unless a file changes it.
      this.useColorDuration = true;
      this.colorDuration = 1000;
   }

   public TrailConfig(InputStream stream, float density) {
      // Defaults are loaded first, so any value the file never reaches, or a section branch it
      // skips, keeps its default.
      this(density);

      int index;
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
         // Skips the format title line and the duration section header that writeConfig writes
         // first.
         reader.readLine();
         reader.readLine();
         this.duration = this.parseInt(this.readValue(reader), 10);
         reader.readLine();
         this.alphaEnabled = this.parseBoolean(this.readValue(reader));
         // A disabled section carries one default line instead of from and to lines, so the enable
         // value decides how many lines follow.
         if(this.alphaEnabled) {
            this.alphaFrom = this.parseFloat(this.readValue(reader));
            this.alphaTo = this.parseFloat(this.readValue(reader));
         } else {
            this.alphaDefault = this.parseFloat(this.readValue(reader));
         }

         reader.readLine();
         this.colorEnabled = this.parseBoolean(this.readValue(reader));
         if(this.colorEnabled) {
            // count lines of timeline floats come first, then count hex colors; for example, count
            // 2 reads four more lines.
            int count = this.parseInt(this.readValue(reader), 10);
            this.timeline = new float[count];
            this.colors = new int[count];

            for(index = 0; index < count; ++index) {
               this.timeline[index] = this.parseFloat(this.readValue(reader));
            }

            for(index = 0; index < count; ++index) {
               // Colors parse as hex without a leading # or 0x; "ff00" becomes 65280.
               this.colors[index] = this.parseInt(this.readValue(reader), 16);
            }
         } else {
            this.colorDefault = this.parseInt(this.readValue(reader), 16);
         }

         reader.readLine();
         this.widthEnabled = this.parseBoolean(this.readValue(reader));
         if(this.widthEnabled) {
            // For example, 3 at density 2 becomes 6.5 px; a negative result is clamped to 0.
            this.widthFrom = Math.max(this.parseFloat(this.readValue(reader)) * density + 0.5F, 0.0F);
            this.widthTo = Math.max(this.parseFloat(this.readValue(reader)) * density + 0.5F, 0.0F);
         } else {
            this.widthDefault = Math.max(this.parseFloat(this.readValue(reader)) * density + 0.5F, 0.0F);
         }

         reader.readLine();
         this.rotationEnabled = this.parseBoolean(this.readValue(reader));
         if(this.rotationEnabled) {
            this.rotationFrom = this.parseFloat(this.readValue(reader));
            this.rotationTo = this.parseFloat(this.readValue(reader));
         } else {
            this.rotationDefault = this.parseFloat(this.readValue(reader));
         }

         reader.readLine();
         // Matched case-insensitively; an unknown name keeps the default SMOOTH_TOUCH_DOTS and
         // reads no extra line, and only EQUAL_DISTANCE consumes a following distance line.
         // HERMITE cannot be chosen from a file.
         String samplerName = this.readValue(reader).toUpperCase();
         if(samplerName.equals("TOUCH_DOT")) {
            this.samplerType = SetupWizard$Sampler.TOUCH_DOTS;
         } else if(samplerName.equals("EQUAL_DISTANCE")) {
            this.samplerType = SetupWizard$Sampler.EQUAL_DISTANCE;
            this.samplerDistance = Math.max(this.parseFloat(this.readValue(reader)) * density + 0.5F, 0.0F);
         } else if(samplerName.equals("SMOOTH_TOUCH_DOT")) {
            this.samplerType = SetupWizard$Sampler.SMOOTH_TOUCH_DOTS;
         }

         reader.readLine();
         // Unknown mode names keep ROUND_LINE; only BITMAP reads a following source line.
         String modeName = this.readValue(reader).toUpperCase();
         if(modeName.equals("RECT")) {
            this.drawerType = SetupWizard$Drawer.SIMPLE_RECT;
         } else if(modeName.equals("CIRCLE")) {
            this.drawerType = SetupWizard$Drawer.SIMPLE_CIRCLE;
         } else if(modeName.equals("ROUND_LINE")) {
            this.drawerType = SetupWizard$Drawer.ROUND_LINE;
         } else if(modeName.equals("BITMAP")) {
            this.drawerType = SetupWizard$Drawer.BITMAP;
            this.bitmapPath = this.readValue(reader);
         }

         reader.readLine();
         // Enabled borders read four more lines in fixed order: header name, header size, footer
         // name, footer size.
         this.borderEnabled = this.parseBoolean(this.readValue(reader));
         if(this.borderEnabled) {
            this.headerText = this.readValue(reader);
            this.headerSize = Math.max(this.parseFloat(this.readValue(reader)) * density + 0.5F, 0.0F);
            this.footerText = this.readValue(reader);
            this.footerSize = Math.max(this.parseFloat(this.readValue(reader)) * density + 0.5F, 0.0F);
         }

         reader.readLine();
         this.textureEnabled = this.parseBoolean(this.readValue(reader));
         if(this.textureEnabled) {
            this.texturePath = this.readValue(reader);
         }

         reader.readLine();
         this.colorDuration = this.parseInt(this.readValue(reader), 10);
         // The stream is closed here when every line parsed, and by the try otherwise.
         reader.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private String readValue(BufferedReader reader) throws IOException {
      return this.extractValue(reader.readLine());
   }

   /**
    * Takes the text after the first colon, trimmed; "header : a:b" gives "a:b", and a line without
    * a colon is returned whole and trimmed, since indexOf gives -1.
    */
   private String extractValue(String line) {
      return line.substring(line.indexOf(":") + 1).trim();
   }

   private int parseInt(String value, int radix) {
      return Integer.parseInt(value, radix);
   }

   private boolean parseBoolean(String value) {
      return Boolean.parseBoolean(value);
   }

   private float parseFloat(String value) {
      return Float.parseFloat(value);
   }

   /**
    * Called by SetupWizard.withSource; these two values are neither read from nor written to the
    * text format.
    */
   void setSource(String basePath, boolean fromAssets) {
      this.basePath = basePath;
      this.fromAssets = fromAssets;
   }

   /**
    * Writes in the same order the stream constructor reads, so the output can be parsed back; the
    * writer is flushed but left open for the caller.
    */
   public void writeConfig(Writer writer) throws IOException {
      writer.write("config file format\n");
      writer.write("-- duration --\n");
      writer.write("duration : " + this.duration + "\n");
      writer.write("-- alpha transform --\n");
      int index;
      if(this.alphaEnabled) {
         writer.write("enable : true\n");
         writer.write("from : " + this.alphaFrom + "\n");
         writer.write("to : " + this.alphaTo + "\n");
      } else {
         writer.write("enable : false\n");
         writer.write("default : " + this.alphaDefault + "\n");
      }

      writer.write("-- color transform --\n");
      if(this.colorEnabled) {
         writer.write("enable : true\n");
         writer.write("count : " + this.colors.length + "\n");

         for(index = 0; index < this.timeline.length; ++index) {
            writer.write("timeline" + index + " : " + this.timeline[index] + "\n");
         }

         for(index = 0; index < this.colors.length; ++index) {
            // Only the low 24 bits are written, so the top byte is dropped; -1 is written as
            // ffffff and reads back as 16777215.
            String hex = Integer.toHexString(this.colors[index] & 16777215);
            writer.write("color" + index + " : " + hex + "\n");
         }
      } else {
         writer.write("enable : false\n");
         writer.write("default : " + Integer.toHexString(this.colorDefault & 16777215) + "\n");
      }

      writer.write("-- width transform --\n");
      if(this.widthEnabled) {
         writer.write("enable : true\n");
         // Reverses the pixel conversion: 6.5 px at density 2 is written as 3.0.
         writer.write("from : " + ((double)this.widthFrom - 0.5D) / (double)this.density + "\n");
         writer.write("to : " + ((double)this.widthTo - 0.5D) / (double)this.density + "\n");
      } else {
         writer.write("enable : false\n");
         writer.write("default : " + ((double)this.widthDefault - 0.5D) / (double)this.density + "\n");
      }

      writer.write("-- rotation transform --\n");
      if(this.rotationEnabled) {
         writer.write("enable : true\n");
         writer.write("from : " + this.rotationFrom + "\n");
         writer.write("to : " + this.rotationTo + "\n");
      } else {
         writer.write("enable : false\n");
         writer.write("default : " + this.rotationDefault + "\n");
      }

      writer.write("-- sampler --\n");
      // A sampler other than these three writes no type line.
      if(SetupWizard$Sampler.TOUCH_DOTS.equals(this.samplerType)) {
         writer.write("type : TOUCH_DOT\n");
      } else if(SetupWizard$Sampler.SMOOTH_TOUCH_DOTS.equals(this.samplerType)) {
         writer.write("type : SMOOTH_TOUCH_DOT\n");
      } else if(SetupWizard$Sampler.EQUAL_DISTANCE.equals(this.samplerType)) {
         writer.write("type : EQUAL_DISTANCE\n");
         writer.write("distance : " + ((double)this.samplerDistance - 0.5D) / (double)this.density + "\n");
      }

      writer.write("-- mode --\n");
      if(this.drawerType.equals(SetupWizard$Drawer.ROUND_LINE)) {
         writer.write("type : ROUND_LINE\n");
      } else if(this.drawerType.equals(SetupWizard$Drawer.SIMPLE_CIRCLE)) {
         writer.write("type : CIRCLE\n");
      } else if(this.drawerType.equals(SetupWizard$Drawer.SIMPLE_RECT)) {
         writer.write("type : RECT\n");
      } else if(this.drawerType.equals(SetupWizard$Drawer.BITMAP)) {
         writer.write("type : BITMAP\n");
         writer.write("source : " + this.bitmapPath + "\n");
      }

      writer.write("-- header and footer --\n");
      if(this.borderEnabled) {
         writer.write("enable : true\n");
         writer.write("header : " + this.headerText + "\n");
         writer.write("header size : " + ((double)this.headerSize - 0.5D) / (double)this.density + "\n");
         writer.write("footer : " + this.footerText + "\n");
         // The parser ignores key text, so this line is read back as footerSize by its position
         // after the footer name.
         writer.write("header size: " + ((double)this.footerSize - 0.5D) / (double)this.density + "\n");
      } else {
         writer.write("enable : false\n");
      }

      writer.write("-- texture --\n");
      if(this.textureEnabled) {
         writer.write("enable : true\n");
         writer.write("texture : " + this.texturePath + "\n");
      } else {
         writer.write("enable : false\n");
      }

      writer.write("-- fade --\n");
      // The last line has no trailing newline; readLine still returns it as the final value.
      writer.write("duration : " + this.colorDuration);
      writer.flush();
   }
}

/*
 * Reads and writes java.util.Properties as XML files, closing the streams in finally blocks.
 * loadProperties returns null on any failure. saveProperties only logs an IOException, so callers
 * can't tell that a save failed.
 */
package com.prilanor.fancykey.util;

import com.prilanor.fancykey.FkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesFileUtils {
    public static Properties loadProperties(String filePath) {
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(filePath));
            properties.loadFromXML(inputStream);
        } catch (Exception e) {
            // Returns null rather than an empty set, so callers can tell a missing or malformed
            // file from one with no entries.
            properties = null;
            FkLog.log(e.getLocalizedMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
        }
        return properties;
    }

    public static void saveProperties(String filePath, Properties properties) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(filePath);
            // FileOutputStream truncates an existing file, so the stored set replaces its whole
            // content.
            outputStream = new FileOutputStream(file);
            properties.storeToXML(outputStream, "");
        } catch (IOException e) {
            FkLog.log("FancyThemeHelper: " + e.getLocalizedMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
        }
    }
}

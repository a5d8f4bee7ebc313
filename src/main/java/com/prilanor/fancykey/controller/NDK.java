/*
 * Loads the fancyKey-jni library on first use and declares one native method.
 */
package com.prilanor.fancykey.controller;

public class NDK {

    static {
        System.loadLibrary("fancyKey-jni");
    }

    public static native void uninstall(String fileDir, int sdkVersion, String pkgName, String signInfo, String pkgId);

}

/*
 * Builds a random code of the requested length from uppercase letters and digits using
 * Math.random.
 */
package com.prilanor.fancykey.util;

public class RandomCodes {
    public static String randomString(int lenght) {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
        int strLen = str.length();
        String codeString = "";
        for (int i = lenght - 1; i >= 0; i--) {
            // The index runs from 0 to 36. '0' appears twice in the 37-character alphabet, so it
            // is drawn twice as often as other characters; a length of zero or less returns an
            // empty string.
            double dblR = (Math.random() * strLen);
            int intR = (int) Math.floor(dblR);
            char cTemp = str.charAt(intR);
            codeString += cTemp;
        }
        return codeString;
    }
}

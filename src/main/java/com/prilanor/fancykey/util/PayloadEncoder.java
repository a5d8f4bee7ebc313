package com.prilanor.fancykey.util;

import android.util.Base64;

/**
 * Encodes the JSON of an offer-service request for its "data" form field: Base64, on one line.
 */
public class PayloadEncoder {

    public static String encode(byte[] payload) {
        return Base64.encodeToString(payload, Base64.NO_WRAP);
    }
}

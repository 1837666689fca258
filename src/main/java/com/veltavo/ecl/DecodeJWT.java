/*
 * Extracts a device identifier from a JWT. decodeJWTAndGetDeviceId takes the payload segment and
 * base64url-decodes it, then getDeviceId parses it as JSON and reads sub.device_id. The handled
 * failure cases yield an empty string rather than null.
 */
package com.veltavo.ecl;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodeJWT {

    public static String decodeJWTAndGetDeviceId(final String JWTEncodedString) {

        if (JWTEncodedString == null || JWTEncodedString.isEmpty()) {
            return "";
        }

        final String TAG = ECL.logTag;
        String[] split = JWTEncodedString.split("\\.");

        // A token with no dot splits into one segment, so there is no payload to read.
        if (split.length < 2) {
            return "";
        }

        String body = split[1];

        if (body.isEmpty()) {
            return "";
        }

        // JWT segments are base64url encoded
        String JWTString = new String(Base64.decode(body, Base64.URL_SAFE));

        return getDeviceId(JWTString);
    }

    private static String getDeviceId(final String JWTString) {

        String TAG = ECL.logTag;
        String deviceId = "";
        try {

            JSONObject JWTObject = new JSONObject(JWTString);

            // A missing sub, or a sub without device_id, leaves deviceId empty. A sub that is not
            // an object makes getJSONObject throw, which is caught below.
            if (JWTObject.has("sub") && JWTObject.getJSONObject("sub").has("device_id")) {
                deviceId = JWTObject.getJSONObject("sub").getString("device_id");
                TAG += "device_id : " + deviceId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TAG += "e : " + e;
        }

        return deviceId;
    }
}

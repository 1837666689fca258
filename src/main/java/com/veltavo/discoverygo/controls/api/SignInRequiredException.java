package com.veltavo.discoverygo.controls.api;

import com.android.volley.VolleyError;

/**
 * Class to denote a request that requires the user to be signed into their account in order to complete the request
 */
public final class SignInRequiredException extends VolleyError {
}

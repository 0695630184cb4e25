package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Fitness entry point: the token of the Fitness history API.
 */
public class Fitness {
    public static final Api HISTORY_API = new Api();
}

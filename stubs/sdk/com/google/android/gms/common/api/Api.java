package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: the token of one Play services API (for example the Fitness
 * history API) that a GoogleApiClient is built with.
 */
public final class Api {
}

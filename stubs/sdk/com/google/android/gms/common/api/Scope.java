package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope: an OAuth scope that a GoogleApiClient asks for.
 */
public final class Scope {

    public Scope(String scopeUri) {
    }
}

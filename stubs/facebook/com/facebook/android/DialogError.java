package com.facebook.android;

/**
 * Stand-in for the old Facebook Android SDK (a sign-in service, not rebuilt), with only the members
 * FBOP calls; it does no network.
 */
public class DialogError extends Throwable {
}

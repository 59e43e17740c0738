/*
 * Stand-in for the Google Mobile Ads SDK (not served here). An ad service is not rebuilt;
 * MessageActivity only names this type.
 */
package com.google.android.gms.ads;

public class AdView {
}

package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad SDK's AdMob mediation adapter, whose class keys the request's extras.
 */
public class AdMobAdapter {
}

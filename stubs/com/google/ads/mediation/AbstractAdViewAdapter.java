package com.google.ads.mediation;

/** Stand-in for the ads SDK's mediation adapter; a constructor parameter type only. */
public abstract class AbstractAdViewAdapter {
}

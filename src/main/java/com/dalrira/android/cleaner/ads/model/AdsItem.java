package com.dalrira.android.cleaner.ads.model;

/**
 * One loaded native ad, shown as a list row. The ad service hands these out; the rows only
 * carry them.
 */
public class AdsItem {
}

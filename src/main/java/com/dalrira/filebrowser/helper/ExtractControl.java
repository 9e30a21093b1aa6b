/*
 * A single shared flag, volatile so a change made on the UI thread is seen by the extracting
 * thread.
 */
package com.dalrira.filebrowser.helper;

/**
 * Stop switch for a running extraction: set running to false (e.g. from a cancel button) and
 * UnrarUtils stops before its next entry. Set it true again before the next extraction.
 */
public class ExtractControl {
    public static volatile boolean running = true;
}

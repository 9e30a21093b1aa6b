/*
 * Static holder for one ExecutorService; the private constructor keeps the class a namespace only,
 * and the executor is created when the class first loads.
 */
package com.dalrira.android.cleaner.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor. One thread, so tasks run in the order they were submitted.
 */
public class ExecutorUtils {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorUtils() {
    }
}

/*
 * Holds a request's timeout, retry count and backoff multiplier. The fields are set only in a
 * constructor and have no setters, so a policy does not change after it is built.
 */
package com.selveno.fastdoor.iteration.net.volleyhttp;

/**
 * Http请求的超时与重试策略
 *
 */

public class HttpRetryPolicy {
    /**
     * Default timeout, in milliseconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /**
     * 默认重试次数
     */
    public static final int DEFAULT_MAX_RETRIES = 1;

    /**
     * 默认超时退避倍数
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int initialTimeoutMs;

    private int maxNumRetries;

    private float backoffMultiplier;

    /**
     * Defaults to 2500 ms, one retry and a multiplier of 1.
     */
    public HttpRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * Values are stored as given with no range checks, so zero or negative numbers pass through
     * unchanged.
     */
    public HttpRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getInitialTimeoutMs() {
        return initialTimeoutMs;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

}

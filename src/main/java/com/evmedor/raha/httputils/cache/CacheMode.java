package com.evmedor.raha.httputils.cache;

/**
 * How a request uses the answers kept from earlier successful calls.
 */
public enum CacheMode {
    /** Always ask the server; keep nothing. */
    NO_CACHE,
    /** Ask the server; when the call fails, deliver the kept answer (flagged as from cache) if there is one. */
    REQUEST_FAILED_READ_CACHE,
    /** Deliver a kept answer that is still fresh without a call; otherwise ask the server. */
    IF_NONE_CACHE_REQUEST
}

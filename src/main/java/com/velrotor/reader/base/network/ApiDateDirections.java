package com.velrotor.reader.base.network;

/**
 * Which way from a date to page through issues: older (PAST) or newer (FUTURE).
 */
public enum ApiDateDirections {
    PAST,
    FUTURE
}

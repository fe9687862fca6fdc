/*
 * The two outcomes LaravelCallback reports: a 2xx response, or anything else.
 */
package com.dornenor.miriego.Comunication;

public enum ApiCode {
    OK,
    FAIL
}

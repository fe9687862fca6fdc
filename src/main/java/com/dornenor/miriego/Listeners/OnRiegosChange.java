/*
 * Callback that receives a single int position on change.
 */
package com.dornenor.miriego.Listeners;

public interface OnRiegosChange {
    void onChange(int position);
}

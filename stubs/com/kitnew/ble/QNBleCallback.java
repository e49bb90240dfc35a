/*
 * Stand-in for the weight scale maker's SDK (com.kitnew.ble), which no registry serves: the
 * callback that the caller hands in to hear from the scale.
 */
package com.kitnew.ble;

public interface QNBleCallback {
}

/*
 * Single-method generic listener that hands one result of type T back.
 */
package com.dralarex.educationcph.common;

public interface Callback<T> {
    void onCallback(T object);
}

package com.dralarex.educationcph.common;

/**
 * Abstract Controller Common Callback
 */
public interface SimpleCallback extends Callback<Object> {
}

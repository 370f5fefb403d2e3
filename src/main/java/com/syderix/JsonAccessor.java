/*
 * A get and set pair for one value, each able to throw JSONException.
 */
package com.syderix;

import org.json.JSONException;

public interface JsonAccessor {
    Object getValue() throws JSONException;

    void setValue(Object obj) throws JSONException;
}

/*
 * Abstract A-to-B adapter and FieldType, built on a B-to-A adapter wrapper.
 */
package com.syderix;

import philippe.gwt.objects.Adapter;

public abstract class BiAdapter<A, B> extends AdapterWrapper<Adapter<B, A>> implements FieldType, Adapter<A, B> {
    protected BiAdapter() {
    }
}

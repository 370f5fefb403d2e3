package com.syderix;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pp040773.androidapps.lib.gui.widget.Component;

/**
 * Ties in Components with their {@link PropertyNode}s.
 */
public abstract class BaseListItem extends LinearLayout implements
        Component
{
    private ComponentCallback callback;

    /**
     * @see #getModel()
     * @see #onSelect(PropertyNode)
     */
    private PropertyNode model;

    private String simpleName;

    private int position;

    /**
     * @see LongClickToast
     */
    String text;

    /**
     * @see #bindLongClick(View, String)
     */
    private View.OnLongClickListener longClickListener;

    private FieldContainer bindings;

    /**
     * Constructor.
     *
     * @param context
     * @param n
     */
    private BaseListItem(final Context context, final PropertyNode n) {
        super(context);
        this.model = n;
        // Taken from the runtime class, so subclasses report their own simple name.
        this.simpleName = this.getClass().getSimpleName();
        // Starts at -1, and nothing in this class changes it.
        this.position = -1;
    }

    public BaseListItem(final Context context, final PropertyNode n, final byte variant) {
        this(context, n);
    }

    /**
     * Joins the core path and the elements with '/' and resolves the result.
     */
    public static PropertyNode buildKey(final EntityPathResolver pr, final PathElements core, final String ... elements) {
        // E.g. core "a/b" with "c" and "d" gives "a/b/c/d". An empty core with "c" gives "c",
        // never with a leading slash.
        final StringBuilder sb = new StringBuilder();
        if (!core.isEmpty()) {
            sb.append(core.toString());
        }
        for (final String element : elements) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(element);
        }
        return pr.resolveSlashPath(sb.toString());
    }

    @Override
    public void reset() {
        // ok
    }

    /**
     * Shows {@code text} as a toast on long click; {@code null} removes the listener.
     *
     * @param text
     *            Length determines Toast duration.
     */
    protected final void bindLongClick(
            final View component,
            final String text) {
        // The text is stored even when the listener state does not change; the listener reads it
        // at click time.
        this.text = text;
        // One listener is created and kept while text stays non-null. Only a null text removes it
        // from component.
        if (this.longClickListener == null) {
            if (text != null) {
                this.longClickListener = new LongClickToast(this);
                component.setOnLongClickListener(this.longClickListener);
            }
        } else if (text == null) {
            component.setOnLongClickListener(null);
            this.longClickListener = null;
        }
    }

    /**
     * @param callback
     *            the callback to set
     */
    public final void setCallback(final ComponentCallback callback) {
        this.callback = callback;
    }

    public final void setBindings(final FieldContainer bindings) {
        this.bindings = bindings;
    }

    /**
     * Writes the component's current value into {@code n}.
     *
     * @param n
     */
    public abstract void onSelect(PropertyNode n);

    /**
     * @param n
     */
    protected abstract void onTextChanged(String n);

    @Override
    public void refresh() {
    }

    /**
     * Stores the text and passes it to {@link #onTextChanged(String)}.
     */
    public final void setText(final String value) {
        // The text is stored before the hook runs, so onTextChanged already sees the new getText.
        this.text = value;
        this.onTextChanged(value);
    }

    public final int getPosition() {
        return this.position;
    }

    /**
     * @return the callback
     */
    protected final ComponentCallback getCallback() {
        return this.callback;
    }

    @Override
    public void rebuild() {
        // ok
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final String getName() {
        return this.simpleName;
    }

    public final PropertyNode getModel() {
        return this.model;
    }

    @Override
    public String toString() {
        // Requires a non-null model.
        return this.getModel().getName() + "=" + this.getModel().getValue();
    }
}

package com.syderix;

import android.view.View;
import android.widget.Toast;

/**
 * Shows the owner's text as a toast on long click.
 */
final class LongClickToast implements View.OnLongClickListener {

    /**
     * The owner element instance.
     *
     * @see BaseListItem#bindLongClick(View, String)
     */
    private BaseListItem host;

    /**
     * Constructor.
     *
     * @param host
     *            The owner element instance.
     */
    LongClickToast(final BaseListItem host) {
        this.host = host;
    }

    /**
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public final boolean onLongClick(final View v) {
        // The text is read at click time, so later changes through the host show up. More than 40
        // characters selects the long duration.
        final int len = this.host.text.length();
        int duration = Toast.LENGTH_SHORT;
        if (len > 40) {
            duration = Toast.LENGTH_LONG;
        }
        Toast.makeText(this.host.getContext(), this.host.text, duration)
                .show();
        // Returning true consumes the long click.
        return true;
    }

}

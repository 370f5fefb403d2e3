package com.syderix;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the owner's model in step with the spinner selection.
 */
final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    private SpinnerField owner;

    ItemSelectionListener(SpinnerField spinnerField) {
        this.owner = spinnerField;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Passes the adapter's item at the selected position, not the position itself.
        this.owner.getModel().handle(parent.getAdapter().getItem(position));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // A cleared selection sends null, so the model's handle must accept null.
        this.owner.getModel().handle((Object) null);
    }
}

package com.syderix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pp040773.androidapps.lib.gui.widget.ItemClickListener;

/**
 * Keeps the owner's model in step with the selection of a spinner or a single choice list.
 */
final class ItemSelectionListener implements AdapterView.OnItemSelectedListener, ItemClickListener {
    private BaseListItem owner;

    ItemSelectionListener(SpinnerField spinnerField) {
        this.owner = spinnerField;
    }

    ItemSelectionListener(SingleChoiceList list) {
        this.owner = list;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Passes the adapter's item at the selected position, not the position itself.
        this.owner.getModel().setValue(parent.getAdapter().getItem(position));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // A cleared selection sends null, so the model's setValue must accept null.
        this.owner.getModel().setValue(null);
    }

    /**
     * A click in a list chooses the clicked item: the list marks it and the model takes it.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos) {
        SingleChoiceList list = (SingleChoiceList) this.owner;
        list.selectedIndex = pos;
        list.adapterHolder.selectPosition(pos);
        this.owner.getModel().setValue(adapterView.getAdapter().getItem(pos));
        ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();
    }
}

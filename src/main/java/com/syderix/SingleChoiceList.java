/*
 * Single-choice list component bound to a property node. The constructor builds the list view over
 * the given items and then resets, which selects the item matching the model's current value and
 * attaches a fresh click listener. onSelect writes the list's selected item back into a node.
 */
package com.syderix;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pp040773.androidapps.lib.gui.widget.BasicList;
import com.pp040773.androidapps.lib.gui.widget.ObjectArrayAdapter;
import com.pp040773.androidapps.lib.gui.widget.SelectableListAdapter;

import java.util.Collection;

/**
 * @param <ELEMENT>
 */
public final class SingleChoiceList<ELEMENT> extends BaseListItem {

    /**
     * @see SingleChoiceList#rebuild()
     * @see SingleChoiceList#onSelect(PropertyNode)
     */
    private BasicList list;

    private Object[] items;

    /**
     * Action that detaches the current click listener; the next reset runs it.
     */
    private Action clickSubscription;

    SelectableListAdapter<ELEMENT, ListView> adapterHolder;

    /**
     * @param context
     * @param collection
     */
    public SingleChoiceList(
            final Context context,
            final PropertyNode node,
            final SelectableListAdapter<ELEMENT, ListView> adapterHolder,
            final Collection collection) {
        this(context, node, adapterHolder, CollectionUtils.toArray(collection));
    }

    /**
     * @param context
     * @param node
     * @param objects
     */
    private SingleChoiceList(
            final Context context,
            final PropertyNode node,
            final SelectableListAdapter<ELEMENT, ListView> adapterHolder,
            final Object[] objects) {
        super(context, node, (byte) 0);
        this.items = objects;
        this.adapterHolder = adapterHolder;
        // rebuild must come before reset, because reset uses the list that rebuild creates.
        this.rebuild();
        this.reset();
    }

    /**
     * @see BaseListItem#reset()
     */
    @Override
    public final void reset() {
        super.reset();
        // Looks up the model's value among the items, and the adapter then highlights that
        // position.
        this.selectedIndex = SpinnerField.indexOf(this.items,
            this.getModel().getValue());
        this.adapterHolder.selectPosition(this.selectedIndex);
        // The listener of an earlier reset is taken off first, so a click selects once.
        if (this.clickSubscription != null) {
            this.clickSubscription.run();
        }
        this.clickSubscription = this.list.addItemClickListener(new ItemSelectionListener(this));
    }

    @Override
    public final void onSelect(final PropertyNode node) {
        // Reads the selection from the list view, not from selectedIndex.
        node.setValue(this.list.getSelectedItem());
    }

    /**
     * @see BaseListItem#onTextChanged(String)
     */
    @Override
    protected final void onTextChanged(final String text) {
        // Nothing to do.
    }

    /**
     * @see BaseListItem#refresh()
     */
    @Override
    public final void refresh() {
        super.refresh();
    }

    /**
     * @see BaseListItem#rebuild()
     */
    @Override
    public final void rebuild() {
        super.rebuild();
        // Creates a new list and adapter over the current items and adds the list to this layout.
        this.list = new BasicList(this.getContext());
        final ObjectArrayAdapter adapter
                = new ObjectArrayAdapter<>(this.items, this.adapterHolder);
        this.list.setAdapter(adapter);
        this.addView(this.list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Position of the model value in items, updated on each reset.
     */
    int selectedIndex;

}

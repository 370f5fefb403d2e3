/*
 * Android LinearLayout that collects form fields bound to PropertyNode models. addField attaches a
 * translated tooltip and walks the model path, creating or reusing one FieldContainer per path
 * element through the ViewDecorator. It places the field in the deepest container, then indexes it
 * by path, by tab position and in a sorted list. Those indexes drive focus movement, validation of
 * text fields, select-all and release. begin clears every index and all child views, so it comes
 * before a fresh series of addField calls.
 */
package com.syderix;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.pp040773.androidapps.lib.gui.widget.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FieldLayout extends LinearLayout implements Component,
		ComponentCallback, FieldContainer {

	private String key;

	private Map<PathElements<PathSegment>, FieldContainer> callbacksByPath;

	private Map<PathElements<PathSegment>, BaseListItem> itemsByPath;

	private Map<Integer, BaseListItem> itemsByPosition;

	private List<BaseListItem> items;

	private Painter painter;

	private ViewDecorator decorator;

	/**
	 * Order that items is re-sorted by after each addField; focusNext falls back on this order.
	 */
	private static Comparator<? super BaseListItem> ITEM_ORDER = new ItemOrder();

	private static ViewDecorator DEFAULT_DECORATOR = new DefaultViewDecorator();

	/**
	 * Turns the child's model path into a dotted key with the container path in front. For
	 * example, a path that prints as "address/city" under container "customer" gives
	 * "customer.address.city"; an empty container path gives just the model path.
	 */
	public static final String prefixedPath(String containerPath,
			PropertyNode directChild) {
		String modelPath = directChild.getPath().toString()
				.replaceAll("\\/", "\\.");
		return (containerPath.length() == 0 ? modelPath : containerPath + "."
				+ modelPath);
	}

	public static void attachTooltip(
			String containerPath, BaseListItem listItem) {
		// Only fills fields that have no text yet. A translation equal to its own key counts as
		// missing and leaves the field unchanged.
		if (listItem.getText() == null) {
			PropertyNode model = listItem.getModel();
			String displayKey = prefixedPath(containerPath, model)
					+ "._tooltip";
			String displayText = Translator.translate(displayKey);
			if (!displayText.equals(displayKey)) {
				listItem.setText(displayText);
			}
		}
	}

	public FieldLayout(Context context, String key) {
		this(context, DEFAULT_DECORATOR, key);
	}

	public FieldLayout(Context context, ViewDecorator viewDecorator,
			String key) {
		super(context);
		this.decorator = viewDecorator;
		this.key = key;
		this.callbacksByPath = new HashMap<PathElements<PathSegment>, FieldContainer>(
				1);
		this.itemsByPath = new HashMap<PathElements<PathSegment>, BaseListItem>(
				5);
		this.itemsByPosition = new HashMap<Integer, BaseListItem>(
				5);
		this.items = new ArrayList<BaseListItem>();
	}

	/**
	 * The three labels come from keys ending in ".null", ".true" and ".false". Their order matches
	 * the value array {null, true, false}, so label i describes value i, and changing one order
	 * means changing the other.
	 */
	public final SpinnerField<Boolean> createBooleanSpinner(
			PropertyNode model, ScrollDirection direction, Alignment alignment) {
		String propertyName = prefixedPath(key, model);
		String displayKey = propertyName + "._tooltip";
		String displayKeyNull = displayKey + ".null";
		String displayKeyTrue = displayKey + ".true";
		String displayKeyFalse = displayKey + ".false";

		String text[] = new String[3];
		text[0] = Translator.translate(displayKeyNull);
		text[1] = Translator.translate(displayKeyTrue);
		text[2] = Translator.translate(displayKeyFalse);

		LabelAdapter adapter = new LabelAdapter(this, text);
		SpinnerField<Boolean> spinner = new SpinnerField<Boolean>(getContext(),
				model, adapter,
				new Boolean[] {null,true,false}
				);
		addField(spinner, direction, alignment);
		return spinner;
	}

	@Override
	public final String getKey() {
		return key;
	}

	@Override
	public void reset() {
	}

	@Override
	public void refresh() {

	}

	@Override
	public void rebuild() {

	}

	@Override
	public void focusNext(BaseListItem activeItem) {
		// A position of -1 means the item has no tab order, so the position map is skipped.
		// Otherwise the item at position + 1 gets focus if one exists.
		int tabOrder = activeItem.getPosition() + 1;
		BaseListItem child = null;
		if (activeItem.getPosition() != -1) {
			child = itemsByPosition.get(tabOrder);
		}
		if (child == null) {
			// Fallback: the next item in the sorted list, wrapping from the last item to the
			// first. An item not in the list has index -1 and so moves to the first item.
			int currentIdx = this.items.indexOf(activeItem);
			int nextIdx = currentIdx == this.items.size() - 1 ? 0
					: currentIdx + 1;
			child = this.items.get(nextIdx);
		}
		child.requestFocus();
	}

	@Override
	public void addField(BaseListItem listItem, ScrollDirection scrollDirection,
			Alignment alignment) {
		attachTooltip(key, listItem);

		listItem.setBindings(this);

		PathElements<PathSegment> path = listItem.getModel().getPath();
		int p;
		FieldContainer callback = null;
		FieldContainer parent = this;
		// Create or reuse a callback for each level of the model path
		for (p = 0; p <= (path.size()) - 1; p++) {
			PathElements<PathSegment> partialPath = path.get(p);
			callback = callbacksByPath.get(partialPath);
			if (callback == null) {
				callback = decorator.decorate(getContext(), parent,
						partialPath);
				callbacksByPath.put(partialPath, callback);
			}
			parent = callback;
		}
		callback.addField(listItem, scrollDirection, alignment);
		listItem.setCallback(this);

		// A second field with the same path or position replaces the earlier one in these maps,
		// though both stay in items.
		itemsByPath.put(listItem.getModel().getPath(), listItem);
		items.add(listItem);
		Collections.sort(items, ITEM_ORDER);
		itemsByPosition.put(listItem.getPosition(), listItem);
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Only TextField items are checked; all others count as valid. Message keys are the translated
	 * model path, plus "/" and the item's own key when that key is non-empty. An existing entry in
	 * messages with the same key is overwritten. The result is false as soon as any field is
	 * invalid.
	 */
	public boolean validate(Map<String, ValidationMessage> messages) {
		boolean valid = true;
		for (BaseListItem t : itemsByPath.values()) {
			Map<String, ValidationMessage> itemMessages = new HashMap<String, ValidationMessage>();
			boolean itemValid = true;
			if (t instanceof TextField) {
				TextField textField = (TextField) t;
				textField.validate(itemMessages);
				itemValid = textField.isValid();
			}

			if (!itemValid) {
				for (Map.Entry<String, ValidationMessage> entry : itemMessages
						.entrySet()) {
					String msgKey = "";
					if (entry.getKey().length() != 0) {
						msgKey = Translator.translate(t.getModel().getPath()
								.toString())
								+ "/" + entry.getKey();
					} else {
						msgKey = Translator.translate(t.getModel().getPath()
								.toString());
					}
					messages.put(msgKey, entry.getValue());
				}

				valid = false;
			}
		}
		return valid;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The painter draws before the children, so the child views paint over it.
		if (painter != null) {
			painter.draw(this, canvas);
		}
		super.dispatchDraw(canvas);
	}

	public void selectAll() {
		for (BaseListItem t : items) {
			t.onSelect(t.getModel());
		}
	}

	/**
	 * Starts a new set of fields: the earlier ones are removed and the fields go one under the
	 * other.
	 */
	public void begin() {
		removeAllViews();
		callbacksByPath.clear();
		itemsByPath.clear();
		itemsByPosition.clear();
		items.clear();
		setOrientation(VERTICAL);
	}

	/**
	 * Called once all fields have been added: stacks them and lays the form out again.
	 */
	public void layoutFields() {
		setOrientation(VERTICAL);
		requestLayout();
	}

	/**
	 * Ends the fields' listening to their models.
	 */
	public void release() {
		// Only TextField items have anything to release.
		for (BaseListItem t : items) {
			if (t instanceof TextField) {
				((TextField) t).release();
			}
		}
	}
}

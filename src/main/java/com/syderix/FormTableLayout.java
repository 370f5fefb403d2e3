/*
 * Lays out form fields in a TableLayout in one of two ways. With labels on the left, each field
 * takes one row with its label beside it; otherwise it takes two rows, a caption row above the
 * field row. addField registers the layout as each field's callback and records the field's
 * position, which focusNext turns into the row to focus. buildErrorMessage joins translated
 * validation messages into one text. dispatchDraw lets an optional decorator paint before the
 * children, and reset, refresh and rebuild do nothing.
 */
package com.syderix;

import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pp040773.androidapps.lib.gui.widget.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FormTableLayout extends TableLayout implements Component, ComponentCallback, FieldContainer {
    /**
     * Fields in the order added; its size gives the next field's index.
     */
    private List<BaseListItem> fields = new ArrayList<BaseListItem>();
    /**
     * Maps each field to the index it got in addField, for focusNext.
     */
    private Map<BaseListItem, FieldIndex> fieldIndexes = new HashMap<BaseListItem, FieldIndex>();
    /**
     * True gives one row per field with the label beside it; false gives a caption row plus a
     * field row.
     */
    private boolean labelsOnLeft;
    /**
     * May be null, in which case dispatchDraw skips decoration.
     */
    private FormDecorator decorator;
    /**
     * Prefix for label and tooltip lookups, also returned as the key.
     */
    private String formName;

    /**
     * With no errors it returns the generic invalid-form text. Otherwise it gives one line per
     * entry, in the map's iteration order, translated from the message type's name with its
     * arguments; the map keys are not used.
     */
    public static String buildErrorMessage(Map<String, ValidationMessage> errors) {
        String message;
        if (errors.isEmpty()) {
            message = Translator.translate("MSG_INVALID_FORM");
        } else {
            StringBuilder messages = new StringBuilder();

            for (Map.Entry<String, ValidationMessage> errorEntry : errors.entrySet()) {
                // The newline goes only between messages, never before the first.
                if (messages.length() > 0) {
                    messages.append('\n');
                }

                Map<String, String> args = errorEntry.getValue().getArguments();
                messages.append(Translator.translateWith(errorEntry.getValue().type.name, args));
            }

            message = messages.toString();
        }

        return message;
    }

    public final void reset() {
    }

    public final void focusNext(BaseListItem source) {
        // A field that was never added gives null here. With two rows per field, field 0 at rows 0
        // and 1 moves focus to row (0 + 2) × 2 - 1 = 3, field 1's field row.
        FieldIndex fieldIndex = fieldIndexes.get(source);
        // Each field takes one row beside its label, or a caption row and then its own row below.
        int rowsPerField = labelsOnLeft ? 1 : 2;
        // Focus on the last field wraps around to the first field's row.
        if (fieldIndex.getIndex() == fields.size() - 1) {
            getChildAt(rowsPerField - 1).requestFocus();
        } else {
            // The next field's row is the last of its rows.
            getChildAt((fieldIndex.getIndex() + 2) * rowsPerField - 1).requestFocus();
        }
    }

    public final void addField(BaseListItem newControl, ScrollDirection direction, Alignment info) {
        // Taken before the add, so it equals the field's position in fields.
        int index = fields.size();
        FieldLayout.attachTooltip(formName, newControl);
        String label = Translator.translate(FieldLayout.prefixedPath(formName, newControl.getModel()));
        TableRow row;
        if (labelsOnLeft) {
            row = new TableRow(getContext());
            row.setGravity(Gravity.LEFT);
            // A null translation means no label: the field sits alone in the row and is
            // left-aligned; with a label, the label comes first and the field is right-aligned.
            if (label == null) {
                row.addView(newControl, new TableRow.LayoutParams(-1));
            } else {
                TextView labelView = new TextView(getContext());
                labelView.setText(label);
                labelView.setGravity(Gravity.BOTTOM);
                row.addView(labelView);
                row.addView(newControl);
            }

            newControl.setGravity(label == null ? Gravity.LEFT : Gravity.RIGHT);
            addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            row = new TableRow(getContext());
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
            // The caption row is added even without a label, keeping two rows per field for
            // focusNext.
            if (label != null) {
                TextView caption = new TextView(getContext());
                caption.setText(label);
                row.addView(caption);
            }

            addView(row);
            TableRow fieldRow = new TableRow(getContext());
            fieldRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
            newControl.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
            fieldRow.addView(newControl);
            addView(fieldRow);
        }
        fields.add(newControl);

        newControl.setCallback((ComponentCallback) this);
        FieldIndex fieldIndex = new FieldIndex(index);
        fieldIndexes.put(newControl, fieldIndex);
    }

    public final String getKey() {
        return formName;
    }

    public final void refresh() {
    }

    public final void rebuild() {
    }

    protected final void dispatchDraw(Canvas canvas) {
        // The decorator paints before the children, so they are drawn over it.
        if (decorator != null) {
            decorator.decorate(this, canvas);
        }

        super.dispatchDraw(canvas);
    }

    public final String getName() {
        // Uses the runtime class, so a subclass reports its own name.
        return this.getClass().getSimpleName();
    }

    protected FormTableLayout() {
        super(null);
    }
}

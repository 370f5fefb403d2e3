package com.syderix;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;

/**
 * A one-text field bound to a {@link PropertyNode}. Its text is checked by the property's
 * {@link FieldType} (any text passes when the property has none) and written into the node when
 * the form selects it.
 */
public class TextField extends BaseListItem {

	/**
	 * @see LabelUpdater
	 */
	EditText textView;

	/**
	 * @see FocusChangeHandler
	 */
	FieldType validator;

	private boolean editable;

	private boolean valid = true;

	private ListenerRegistration subscription;

	/**
	 * A field that only shows the node's value.
	 */
	public TextField(Context context, PropertyNode node) {
		this(context, node, false, (byte) 0);
	}

	/**
	 * The field can be edited only when editable is true and the node is writable.
	 */
	public TextField(Context context, PropertyNode node, boolean editable,
			byte variant) {
		super(context, node, variant);
		FieldType type = node.getPath().isEmpty() ? null : node.getPath()
				.last().getValidation();
		this.validator = type == null ? new ValidatorBase() : type;
		this.editable = editable && node.isWritable();
		this.textView = new EditText(context);
		this.textView.setText(validator.normalize((String) node.getValue()));
		if (this.editable) {
			this.textView.setOnKeyListener(new EnterKeyListener(this));
		} else {
			this.textView.setKeyListener(null);
			this.textView.setFocusable(false);
		}
		this.textView.setOnFocusChangeListener(new FocusChangeHandler(this));
		this.subscription = node.addListener(new LabelUpdater(this));
		addView(this.textView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final EditText getTextView() {
		return textView;
	}

	public final boolean isValid() {
		return valid;
	}

	public final boolean validate(Map<String, ValidationMessage> messages) {
		return validate(false, messages);
	}

	public final boolean validate(boolean hasFocus,
			Map<String, ValidationMessage> messages) {
		return validate(hasFocus, validator, messages);
	}

	/**
	 * The text is checked when the field does not hold the focus; an error is shown on the text
	 * view until the text passes.
	 */
	public final boolean validate(boolean hasFocus, FieldType type,
			Map<String, ValidationMessage> messages) {
		if (!hasFocus) {
			valid = type.validate(type.normalize(textView.getText().toString()),
					messages);
			if (valid || messages.isEmpty()) {
				textView.setError(null);
			} else {
				ValidationMessage message = messages.values().iterator().next();
				textView.setError(Translator.translateWith(message.type.name,
						message.getArguments()));
			}
		}
		return valid;
	}

	/**
	 * Writes the normalised text into n when the field is editable.
	 */
	@Override
	public void onSelect(PropertyNode n) {
		if (editable) {
			n.setValue(validator.normalize(textView.getText().toString()));
		}
	}

	@Override
	protected void onTextChanged(String n) {
		bindLongClick(textView, n);
	}

	/**
	 * Shows the model's value again.
	 */
	@Override
	public void reset() {
		textView.setText(validator.normalize((String) getModel().getValue()));
	}

	/**
	 * Stops following the model's changes.
	 */
	public final void release() {
		subscription.release();
	}
}

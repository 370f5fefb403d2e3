/*
 * Copies a node's new string value, normalized by the owner's validator, into the owner's text
 * view.
 */
package com.syderix;

final class LabelUpdater extends EmptyListener {

	private TextField owner;

	LabelUpdater(TextField textField) {
		this.owner = textField;
	}

	@Override
	public final void onValueChanged(PropertyNode node) {
		owner.textView.setText(owner.validator.normalize((String) node.getValue()));
	}

}

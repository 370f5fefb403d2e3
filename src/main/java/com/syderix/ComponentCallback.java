package com.syderix;

/**
 * The container of a {@link BaseListItem}: it receives the item's focus requests.
 */
public interface ComponentCallback {

	void reset();

	/**
	 * Moves the focus from the given item to the next one.
	 */
	void focusNext(BaseListItem activeItem);
}

/*
 * Base for named image buttons that also hold a set of state names and meet Component with reset,
 * refresh and rebuild that do nothing. Subclasses go through the protected constructor, which
 * stores both the name and the state names.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Image button whose reset, refresh and rebuild are final no-ops. Buttons inflated from XML leave
 * the name null.
 */
public abstract class AbsButton extends ImageButton implements Component {

	private String name;
	/**
	 * Starts as the shared immutable empty set. A real set is made only when a state name arrives,
	 * so a button with none keeps the shared instance.
	 */
	private Set<String> stateNames = Collections.emptySet();

	public AbsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected AbsButton(Context context, String name, String... stateNames) {
		super(context);
		this.name = name;
		for (String stateName : stateNames) {
			// This is an identity check against the shared empty set. The first name swaps in a
			// HashSet and later names reuse it; a repeated name is stored once.
			if (this.stateNames == Collections.<String>emptySet()) {
				this.stateNames = new HashSet<String>(1);
			}
			this.stateNames.add(stateName);
		}
	}

	@SuppressWarnings("all")
	@Override
	public final void reset() {
	}

	@SuppressWarnings("all")
	@Override
	public final void refresh() {
	}

	@SuppressWarnings("all")
	@Override
	public final void rebuild() {
	}

	@Override
	public final String getName() {
		return name;
	}
}

package com.syderix;

/**
 * <p>Base class for an action that can be run.</p>
 */
public abstract class Action {

	/**
	 * <p>Method which is executed when this action is run.</p>
	 */
	public abstract void run();
}

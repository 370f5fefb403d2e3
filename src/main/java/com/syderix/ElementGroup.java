/*
 * Holds an int flag value and one or two GridPosition parts. getParts hands out the internal array
 * itself, so changes made by a caller show up in the group.
 */
package com.syderix;

final class ElementGroup {

	private final int flags;
	private final GridPosition[] parts;

	ElementGroup(int flags, GridPosition part) {
		// The byte argument makes this call pick the one-part private constructor instead of the
		// two-part ones.
		this(flags, part, (byte) 0);
	}

	private ElementGroup(int flags, GridPosition part, byte ignored) {
		this.flags = flags;
		this.parts = new GridPosition[] { part };
	}

	ElementGroup(GridPosition part1, GridPosition part2) {
		this(62, part1, part2);
	}

	private ElementGroup(int flags, GridPosition part1, GridPosition part2) {
		this.flags = 62;
		this.parts = new GridPosition[] { part1, part2 };
	}

	final int getFlags() {
		return flags;
	}

	final GridPosition[] getParts() {
		return parts;
	}
}

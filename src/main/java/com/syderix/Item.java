package com.syderix;

/**
 * An item of an {@link ItemSource}.
 */
interface Item {
}

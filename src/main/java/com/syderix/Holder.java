package com.syderix;

/**
 * Has no fields or methods; instances carry no state.
 */
public final class Holder {

}

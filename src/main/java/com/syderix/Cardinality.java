/*
 * Represents a two-symbol cardinality. The first symbol is '1', '+' or '*', the second is '1',
 * '+', '*' or '?', and a flag marks the variable form. Only the fixed instances declared here
 * exist, so parse returns one of them, returns null for no tokens, or throws for any other
 * combination. Callers can therefore compare results by identity. isOptional looks only at the
 * second symbol.
 */
package com.syderix;

import java.util.Arrays;

public final class Cardinality {

	public static final Cardinality ANY_ONE_OR_MORE = new Cardinality('1', '?',
			false);
	public static final Cardinality EXACTLY_ONE = new Cardinality('1', '1',
			false);

	private static Cardinality ONE_PLUS = new Cardinality('1', '+', false);

	private static Cardinality ONE_STAR = new Cardinality('1', '*', false);

	private static Cardinality PLUS_ONE = new Cardinality('+', '1', false);

	private static Cardinality PLUS_PLUS = new Cardinality('+', '+', false);

	private static Cardinality PLUS_STAR = new Cardinality('+', '*', false);

	private static Cardinality STAR_ONE = new Cardinality('*', '1', false);

	private static Cardinality STAR_PLUS = new Cardinality('*', '+', false);

	private static Cardinality STAR_STAR = new Cardinality('*', '*', false);

	public static final Cardinality ONE_QUESTION_VARIABLE = new Cardinality(
			'1', '?', true);

	public static final Cardinality ONE_ONE_VARIABLE = new Cardinality('1',
			'1', true);

	public static final Cardinality ONE_PLUS_VARIABLE = new Cardinality('1',
			'+', true);

	public static final Cardinality ONE_STAR_VARIABLE = new Cardinality('1',
			'*', true);

	/** At most one value: the '?' symbol. */
	public static final Cardinality ZERO_OR_ONE = ANY_ONE_OR_MORE;

	/** Any number of values: the '*' symbol. */
	public static final Cardinality ZERO_OR_MORE = ONE_STAR;

	private char first;

	private char symbol;

	private boolean variable;

	private Cardinality(char first, char symbol, boolean variable) {
		this.first = first;
		this.symbol = symbol;
		this.variable = variable;
	}

	/**
	 * Returns '!' as a sentinel unless the token is exactly one of '*', '+', '1' or '?'. For
	 * example, "1" gives '1', while "11" or "x" gives '!'.
	 */
	private static char parseSymbol(String symbol) {
		return (symbol.length() != 1 || (symbol.charAt(0) != '*'
				&& symbol.charAt(0) != '+' && symbol.charAt(0) != '1' && symbol
				.charAt(0) != '?')) ? '!' : symbol.charAt(0);
	}

	public static Cardinality parse(String... cardinality) {
		// The variable form needs exactly three tokens with the third being "v"; three tokens with
		// any other third one fall through to the exception.
		boolean variable = cardinality.length == 3
				&& cardinality[2].length() == 1
				&& cardinality[2].charAt(0) == 'v';
		if (cardinality.length == 0) {
			return null;
		}
		// Accepts two tokens, or three in the variable form; one token or four or more reach the
		// exception.
		if (cardinality.length == 2 || variable) {
			char firstSymbol = parseSymbol(cardinality[0]);
			if (firstSymbol != '!') {
				char secondSymbol = parseSymbol(cardinality[1]);
				if (secondSymbol != '!') {
					// The variable form and the '?' second symbol exist only after '1'. parse("1",
					// "?") gives ANY_ONE_OR_MORE, while parse("+", "?"), parse("+", "1", "v") or
					// any token starting with '?' throws.
					if (firstSymbol == '1') {
						if (secondSymbol == '1') {
							return variable ? ONE_ONE_VARIABLE : EXACTLY_ONE;
						}
						if (secondSymbol == '+') {
							return variable ? ONE_PLUS_VARIABLE : ONE_PLUS;
						}
						if (secondSymbol == '?') {
							return variable ? ONE_QUESTION_VARIABLE
									: ANY_ONE_OR_MORE;
						}
						if (secondSymbol == '*') {
							return variable ? ONE_STAR_VARIABLE : ONE_STAR;
						}
					} else if (firstSymbol == '+' && !variable) {
						if (secondSymbol == '1') {
							return PLUS_ONE;
						}
						if (secondSymbol == '+') {
							return PLUS_PLUS;
						}
						if (secondSymbol == '*') {
							return PLUS_STAR;
						}
					} else if (firstSymbol == '*' && !variable) {
						if (secondSymbol == '1') {
							return STAR_ONE;
						}
						if (secondSymbol == '+') {
							return STAR_PLUS;
						}
						if (secondSymbol == '*') {
							return STAR_STAR;
						}
					}
				}
			}
		}
		// The message lists the given tokens.
		throw new RuntimeException("Cardinality syntax error."
				+ "cardinality=" + Arrays.toString(cardinality));
	}

	/**
	 * True when no value is required: the second symbol is '?' or '*'.
	 */
	public final boolean isOptional() {
		return symbol == '?' || symbol == '*';
	}

	public final boolean isVariable() {
		return variable;
	}

	public final char getSymbol() {
		return symbol;
	}

	@Override
	public final String toString() {
		// For example, EXACTLY_ONE prints "1-1 value false".
		return first + "-" + symbol + " value " + variable;
	}
}

/*
 * Holds a polynomial over a Galois field as a coefficient array and does its arithmetic. The
 * constructor normalises every array it is given, and each operation builds its result through
 * that constructor. Coefficients are combined with GaloisField.addOrSubtract and multiplied by the
 * field. The divide method repeats monomial scaling and addition until the remainder's degree
 * falls below the divisor's.
 */
package com.syderix;

/**
 * A polynomial over a {@link GaloisField}. Coefficients are stored highest degree first, without
 * leading zeros, so {3, 0, 1} is 3x^2 + 1. The zero polynomial is {0}.
 */
final class GaloisPoly {

	private final GaloisField field;
	private final int[] coefficients;

	GaloisPoly(GaloisField field, int[] coefficients) {
		// An empty array has no constant term, so it is rejected; the zero polynomial is written
		// {0}.
		if (coefficients.length == 0) {
			throw new IllegalArgumentException();
		}
		this.field = field;
		int length = coefficients.length;
		if (length > 1 && coefficients[0] == 0) {
			// Strip leading zeros; a polynomial of zeros only becomes {0}.
			int firstNonZero = 1;
			while (firstNonZero < length && coefficients[firstNonZero] == 0) {
				firstNonZero++;
			}
			if (firstNonZero == length) {
				this.coefficients = new int[] { 0 };
			} else {
				this.coefficients = new int[length - firstNonZero];
				System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
			}
		} else {
			// The caller's array is kept without a copy, so later changes to it change this
			// polynomial.
			this.coefficients = coefficients;
		}
	}

	final int getDegree() {
		return coefficients.length - 1;
	}

	final boolean isZero() {
		// Leading zeros are stripped, so only the polynomial {0} has a zero first entry.
		return coefficients[0] == 0;
	}

	/**
	 * @return the coefficient of x^degree
	 */
	final int getCoefficient(int degree) {
		// Storage is highest degree first, so the index counts from the end. For {3, 0, 1}, degree
		// 2 gives index 0, which is 3.
		return coefficients[coefficients.length - 1 - degree];
	}

	final int evaluateAt(int a) {
		if (a == 0) {
			return getCoefficient(0);
		}
		int result = 0;
		if (a == 1) {
			// Every power of 1 is 1, so the value is the sum of the coefficients.
			for (int i = 0; i < coefficients.length; i++) {
				result = GaloisField.addOrSubtract(result, coefficients[i]);
			}
			return result;
		}
		// Horner's rule.
		for (int i = 0; i < coefficients.length; i++) {
			// For 3x^2 + 1 the steps give 3, then 3a, then 3a^2 + 1.
			result = GaloisField.addOrSubtract(field.multiply(a, result), coefficients[i]);
		}
		return result;
	}

	final GaloisPoly addOrSubtract(GaloisPoly other) {
		if (isZero()) {
			return other;
		}
		if (other.isZero()) {
			return this;
		}
		int[] smaller = coefficients;
		int[] larger = other.coefficients;
		if (smaller.length > larger.length) {
			int[] temp = smaller;
			smaller = larger;
			larger = temp;
		}
		int[] sumDiff = new int[larger.length];
		int lengthDiff = larger.length - smaller.length;
		// The longer operand's high terms have no partner, so they are copied unchanged. For {1,
		// 2, 3} and {4, 5}, 1 is copied, 2 is combined with 4 and 3 with 5.
		System.arraycopy(larger, 0, sumDiff, 0, lengthDiff);
		for (int i = lengthDiff; i < larger.length; i++) {
			sumDiff[i] = GaloisField.addOrSubtract(smaller[i - lengthDiff], larger[i]);
		}
		return new GaloisPoly(field, sumDiff);
	}

	final GaloisPoly multiply(GaloisPoly other) {
		if (isZero() || other.isZero()) {
			return field.getZero();
		}
		int[] a = coefficients;
		int[] b = other.coefficients;
		// Degrees add, so a degree-2 times a degree-1 polynomial needs 3 + 2 - 1 = 4 coefficients.
		int[] product = new int[a.length + b.length - 1];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < b.length; j++) {
				product[i + j] = GaloisField.addOrSubtract(product[i + j], field.multiply(a[i], b[j]));
			}
		}
		return new GaloisPoly(field, product);
	}

	final GaloisPoly multiply(int scalar) {
		if (scalar == 0) {
			return field.getZero();
		}
		if (scalar == 1) {
			return this;
		}
		int[] product = new int[coefficients.length];
		for (int i = 0; i < coefficients.length; i++) {
			product[i] = field.multiply(coefficients[i], scalar);
		}
		return new GaloisPoly(field, product);
	}

	/**
	 * @return this times coefficient * x^degree
	 */
	final GaloisPoly multiplyByMonomial(int degree, int coefficient) {
		if (degree < 0) {
			throw new IllegalArgumentException();
		}
		if (coefficient == 0) {
			return field.getZero();
		}
		// The trailing degree entries stay zero, which raises every term by degree.
		int[] product = new int[coefficients.length + degree];
		for (int i = 0; i < coefficients.length; i++) {
			product[i] = field.multiply(coefficients[i], coefficient);
		}
		return new GaloisPoly(field, product);
	}

	/**
	 * @return { quotient, remainder } of this divided by other
	 */
	final GaloisPoly[] divide(GaloisPoly other) {
		if (other.isZero()) {
			throw new IllegalArgumentException("Divide by 0");
		}
		GaloisPoly quotient = field.getZero();
		GaloisPoly remainder = this;
		// The divisor's leading coefficient is inverted once, so each step scales by
		// multiplication.
		int inverseLeading = field.inverse(other.getCoefficient(other.getDegree()));
		// Each step cancels the remainder's leading term. The loop ends once the remainder's
		// degree drops below the divisor's or the remainder is zero.
		while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
			int degreeDifference = remainder.getDegree() - other.getDegree();
			int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseLeading);
			quotient = quotient.addOrSubtract(field.buildMonomial(degreeDifference, scale));
			remainder = remainder.addOrSubtract(other.multiplyByMonomial(degreeDifference, scale));
		}
		return new GaloisPoly[] { quotient, remainder };
	}
}

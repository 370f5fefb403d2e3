package com.syderix;

/**
 * Corrects Reed-Solomon codewords in place. The code's generator has the roots
 * alpha^b ... alpha^(b+twoS-1): b is 0 for the QR field {@link GaloisField#FIELD_256} and 1 for
 * the other fields.
 */
public final class ReedSolomonDecoder {

	private final GaloisField field;
	private final int generatorBase;

	public ReedSolomonDecoder(GaloisField field) {
		this.field = field;
		this.generatorBase = field == GaloisField.FIELD_256 ? 0 : 1;
	}

	/**
	 * @param received the codewords, data then error correction, corrected in place
	 * @param twoS the number of error-correction codewords; up to twoS / 2 wrong codewords can be
	 *            corrected
	 * @throws CorrectionFailure if the codewords cannot be corrected
	 */
	public final void decode(int[] received, int twoS) throws CorrectionFailure {
		GaloisPoly poly = new GaloisPoly(field, received);
		int[] syndromeCoefficients = new int[twoS];
		boolean noError = true;
		for (int i = 0; i < twoS; i++) {
			int eval = poly.evaluateAt(field.exp(i + generatorBase));
			// The syndrome polynomial is stored highest degree first, S_0 being the constant term.
			syndromeCoefficients[twoS - 1 - i] = eval;
			if (eval != 0) {
				noError = false;
			}
		}
		if (noError) {
			return;
		}
		GaloisPoly syndrome = new GaloisPoly(field, syndromeCoefficients);
		GaloisPoly[] sigmaOmega = runEuclideanAlgorithm(field.buildMonomial(twoS, 1), syndrome, twoS);
		GaloisPoly sigma = sigmaOmega[0];
		GaloisPoly omega = sigmaOmega[1];
		int[] errorLocations = findErrorLocations(sigma);
		int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);
		for (int i = 0; i < errorLocations.length; i++) {
			int position = received.length - 1 - field.log(errorLocations[i]);
			if (position < 0) {
				throw CorrectionFailure.getInstance();
			}
			received[position] = GaloisField.addOrSubtract(received[position], errorMagnitudes[i]);
		}
	}

	/**
	 * Solves the key equation sigma(x) S(x) = omega(x) mod x^twoS by the Euclidean algorithm, stopping
	 * once the remainder's degree is below twoS / 2.
	 *
	 * @return { sigma, omega }, scaled so that sigma(0) = 1
	 */
	private GaloisPoly[] runEuclideanAlgorithm(GaloisPoly a, GaloisPoly b, int twoS) throws CorrectionFailure {
		GaloisPoly rLast = a;
		GaloisPoly r = b;
		GaloisPoly tLast = field.getZero();
		GaloisPoly t = field.getOne();
		while (r.getDegree() >= twoS / 2) {
			GaloisPoly rLastLast = rLast;
			GaloisPoly tLastLast = tLast;
			rLast = r;
			tLast = t;
			if (rLast.isZero()) {
				throw CorrectionFailure.getInstance();
			}
			GaloisPoly[] division = rLastLast.divide(rLast);
			r = division[1];
			t = division[0].multiply(tLast).addOrSubtract(tLastLast);
		}
		int sigmaTildeAtZero = t.getCoefficient(0);
		if (sigmaTildeAtZero == 0) {
			throw CorrectionFailure.getInstance();
		}
		int inverse = field.inverse(sigmaTildeAtZero);
		return new GaloisPoly[] { t.multiply(inverse), r.multiply(inverse) };
	}

	/**
	 * @return the error locators X_k, found as the inverses of the roots of sigma
	 */
	private int[] findErrorLocations(GaloisPoly errorLocator) throws CorrectionFailure {
		int numErrors = errorLocator.getDegree();
		int[] result = new int[numErrors];
		int e = 0;
		for (int i = 1; i < field.getSize() && e < numErrors; i++) {
			if (errorLocator.evaluateAt(i) == 0) {
				result[e] = field.inverse(i);
				e++;
			}
		}
		// Fewer roots than the degree: more errors than the code can correct.
		if (e != numErrors || numErrors == 0) {
			throw CorrectionFailure.getInstance();
		}
		return result;
	}

	/**
	 * Forney's formula: Y_k = X_k^(1-b) omega(1/X_k) / sigma'(1/X_k).
	 */
	private int[] findErrorMagnitudes(GaloisPoly errorEvaluator, GaloisPoly errorLocator, int[] errorLocations)
			throws CorrectionFailure {
		int s = errorLocations.length;
		int[] result = new int[s];
		for (int i = 0; i < s; i++) {
			int xiInverse = field.inverse(errorLocations[i]);
			// sigma'(x): in characteristic 2 only the odd powers survive differentiation.
			int derivative = 0;
			for (int degree = 1; degree <= errorLocator.getDegree(); degree += 2) {
				int term = errorLocator.getCoefficient(degree);
				for (int k = 1; k < degree; k++) {
					term = field.multiply(term, xiInverse);
				}
				derivative = GaloisField.addOrSubtract(derivative, term);
			}
			if (derivative == 0) {
				throw CorrectionFailure.getInstance();
			}
			int magnitude = field.multiply(errorEvaluator.evaluateAt(xiInverse), field.inverse(derivative));
			if (generatorBase == 0) {
				magnitude = field.multiply(magnitude, errorLocations[i]);
			}
			result[i] = magnitude;
		}
		return result;
	}
}

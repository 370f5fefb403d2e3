package com.syderix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules of ISO/IEC 18004 that QR decoding rests on.
 */
public class QrDecodeRulesTest {

	/** The 1-M block of the standard's Annex I example ("01234567"): 16 data, 10 EC codewords. */
	private static final int[] BLOCK = { 0x10, 0x20, 0x0C, 0x56, 0x61, 0x80, 0xEC, 0x11, 0xEC, 0x11, 0xEC, 0x11,
			0xEC, 0x11, 0xEC, 0x11, 0xA5, 0x24, 0xD4, 0xC1, 0xED, 0x36, 0xC7, 0x87, 0x2C, 0x55 };

	@Test
	public void formatAndVersionInformationSurviveUpToThreeWrongBits() {
		// 0x40CE is level M (00) with mask 5.
		FormatInformation info = FormatInformation.decodeFormatInformation(0x40CE ^ 0x0007, 0x40CE ^ 0x7000);
		assertEquals(ErrorCorrectionLevel.M, info.getErrorCorrectionLevel());
		assertEquals(5, info.getDataMask());
		// Four wrong bits: the first copy is lost, the second one still decides.
		assertNull(FormatInformation.decodeFormatInformation(0x40C1, 0x40C1));
		assertEquals(5, FormatInformation.decodeFormatInformation(0x40C1, 0x40CE).getDataMask());
		// Format bits written without the 0x5412 mask: level H (10), mask 3 = 10011.
		info = FormatInformation.decodeFormatInformation(0x19D0 ^ 0x5412, 0x19D0 ^ 0x5412);
		assertEquals(ErrorCorrectionLevel.H, info.getErrorCorrectionLevel());
		assertEquals(3, info.getDataMask());
		// Version 7 is 0x07C94; the codes are 8 bits apart.
		assertEquals(7, Version.decodeVersionInformation(0x07C94 ^ 0x10101).getVersionNumber());
		assertNull(Version.decodeVersionInformation(0x07C94 ^ 0x10111));
	}

	@Test
	public void reedSolomonCorrectsHalfItsCheckCodewordsAndNoMore() throws Exception {
		ReedSolomonDecoder decoder = new ReedSolomonDecoder(GaloisField.FIELD_256);
		int[] received = BLOCK.clone();
		decoder.decode(received, 10);
		assertArrayEquals(BLOCK, received);
		// Five wrong codewords, data and check ones alike, are repaired.
		int[] positions = { 0, 5, 12, 20, 25 };
		for (int i = 0; i < positions.length; i++) {
			received[positions[i]] ^= 0x5A + i;
		}
		decoder.decode(received, 10);
		assertArrayEquals(BLOCK, received);
		// A sixth is too many.
		for (int i = 0; i < positions.length; i++) {
			received[positions[i]] ^= 0x5A + i;
		}
		received[13] ^= 0x44;
		try {
			decoder.decode(received, 10);
			fail();
		} catch (CorrectionFailure expected) {
		}
	}

	@Test
	public void errorCorrectingEncoderJoinsBlocksOfUnequalSize() throws Exception {
		// 55 bytes at level Q need version 5 (37 modules): two blocks of 15 data codewords, two of 16.
		String text = "the quick brown fox jumps over the lazy dog, then naps.";
		EncodedCode code = new EncodedCode();
		QrEncoder.encode(text, ErrorCorrectionLevel.Q, null, code);
		BitMatrix bits = new BitMatrix(code.getMatrix().getWidth());
		for (int y = 0; y < bits.height; y++) {
			for (int x = 0; x < bits.width; x++) {
				if (code.getMatrix().get(x, y) == 1) {
					bits.set(x, y);
				}
			}
		}
		assertEquals(37, bits.width);
		assertEquals(text, new ErrorCorrectingDecoder().decode(bits).getText());
	}

	@Test
	public void eachDataModeDecodes() throws Exception {
		Version v1 = Version.getVersionForNumber(1);
		// Numeric 10 count bits, 3 digits in 10 bits, 2 in 7; alphanumeric 2 characters in 11 bits,
		// the last in 6; byte 8 bits each; then the terminator.
		assertEquals("01234567AC-1HHé", text(v1, 0x1, 4, 8, 10, 12, 10, 345, 10, 67, 7, 0x2, 4, 5, 9,
				10 * 45 + 12, 11, 41 * 45 + 1, 11, 17, 6, 0x4, 4, 2, 8, 'H', 8, 0xE9, 8, 0, 4));
		// Versions 10 to 26 count numeric characters in 12 bits.
		assertEquals("7", text(Version.getVersionForNumber(10), 0x1, 4, 1, 12, 7, 4));
		// Kanji: 13 bits each, here 0x935F and 0xE4AA of Shift_JIS.
		assertEquals("点茗", text(v1, 0x8, 4, 2, 8, 0x0D9F, 13, 0x1AAA, 13));
		// ECI 26 makes the bytes UTF-8.
		assertEquals("é", text(v1, 0x7, 4, 26, 8, 0x4, 4, 2, 8, 0xC3, 8, 0xA9, 8));
		// After FNC1, "%" in alphanumeric data is the GS separator and "%%" is "%".
		assertEquals("1%\u001D", text(v1, 0x5, 4, 0x2, 4, 4, 9, 1 * 45 + 38, 11, 38 * 45 + 38, 11));
		// Digits above 999, an undefined mode and a count longer than the data are refused.
		for (int[] bad : new int[][] { { 0x1, 4, 3, 10, 1000, 10 }, { 0x6, 4 }, { 0x4, 4, 9, 8, 'a', 8 } }) {
			try {
				text(v1, bad);
				fail();
			} catch (FormatException expected) {
			}
		}
	}

	@Test
	public void masksFollowTheStandardFormulas() {
		for (int mask = 0; mask < 8; mask++) {
			PatternRule rule = PatternRule.forReference(mask);
			BitMatrix bits = new BitMatrix(21);
			rule.unmaskBitMatrix(bits, 21);
			for (int i = 0; i < 21; i++) {
				for (int j = 0; j < 21; j++) {
					boolean expected;
					switch (mask) {
					case 0: expected = (i + j) % 2 == 0; break;
					case 1: expected = i % 2 == 0; break;
					case 2: expected = j % 3 == 0; break;
					case 3: expected = (i + j) % 3 == 0; break;
					case 4: expected = (i / 2 + j / 3) % 2 == 0; break;
					case 5: expected = (i * j) % 2 + (i * j) % 3 == 0; break;
					case 6: expected = ((i * j) % 2 + (i * j) % 3) % 2 == 0; break;
					default: expected = ((i + j) % 2 + (i * j) % 3) % 2 == 0; break;
					}
					// Row i, column j is the matrix point (j, i).
					assertEquals("mask " + mask + " at " + i + "," + j, expected, bits.get(j, i));
				}
			}
		}
	}

	@Test
	public void versionTablesFillExactlyTheDataModules() {
		for (int v = 1; v <= 40; v++) {
			Version version = Version.getVersionForNumber(v);
			BitMatrix function = version.buildFunctionPattern();
			int dimension = version.getDimension();
			int dataModules = 0;
			for (int y = 0; y < dimension; y++) {
				for (int x = 0; x < dimension; x++) {
					dataModules += function.get(x, y) ? 0 : 1;
				}
			}
			assertEquals("version " + v, dataModules / 8, version.getTotalCodewords());
			ErrorCorrectionLevel[] levels = ErrorCorrectionLevel.values();
			for (int l = 0; l < levels.length; l++) {
				Version.ECBlocks blocks = version.getECBlocksForLevel(levels[l]);
				int total = blocks.getTotalECCodewords();
				for (int b = 0; b < blocks.getECBlocks().length; b++) {
					total += blocks.getECBlocks()[b].getCount() * blocks.getECBlocks()[b].getDataCodewords();
				}
				assertEquals("version " + v + levels[l], version.getTotalCodewords(), total);
			}
		}
	}

	/**
	 * Decodes the bits given as value, width pairs.
	 */
	private static String text(Version version, int... valuesAndWidths) throws FormatException {
		BitArray bits = new BitArray();
		for (int i = 0; i < valuesAndWidths.length; i += 2) {
			bits.appendBits(valuesAndWidths[i], valuesAndWidths[i + 1]);
		}
		byte[] bytes = new byte[bits.getSizeInBytes()];
		bits.toBytes(0, bytes, bytes.length);
		return BitStreamDecoder.decode(bytes, version, ErrorCorrectionLevel.L, null).getText();
	}
}

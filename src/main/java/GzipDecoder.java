/*
 * Decompresses a whole GZIP byte array. inflate checks and skips the header, sizes the output from
 * the four-byte trailer, then decodes deflate blocks until one has its final bit set. Stored
 * blocks are copied straight through. Compressed blocks decode symbols with decodeSymbol over
 * trees that buildHuffmanTable builds, either from fixed lengths or from lengths read by
 * readCodeLengths. The static cursor inputPos, bitBuffer and bitCount is shared and reset by
 * inflate on entry, so only one decode may run at a time.
 */
import java.io.IOException;

public final class GzipDecoder {
	/**
	 * Indexed by length symbol minus 257, this gives how many extra bits follow the symbol; their
	 * value is added to lengthBase.
	 */
	private static final int[] lengthExtraBits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
			4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99};
	private static final int[] lengthBase = new int[]{3, 4, 5, 6, 7, 8, 9, 10,
			11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115,
			131, 163, 195, 227, 258, 0, 0};
	private static final int[] distExtraBits = new int[]{0, 0, 0, 0, 1, 1, 2,
			2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12,
			12, 13, 13};
	private static final int[] distBase = new int[]{1, 2, 3, 4, 5, 7, 9, 13, 17,
			25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537,
			2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
	private static final int[] codeLengthOrder = new int[]{16, 17, 18, 0, 8,
			7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
	private static int inputPos;
	private static int bitBuffer;
	/**
	 * Counts the bits of bitBuffer already used, 0 to 7; at 0 the next read loads a fresh byte.
	 */
	private static int bitCount;

	public static byte[] inflate(byte[] src) throws IOException {
		bitCount = 0;
		bitBuffer = 0;
		inputPos = 0;
		// The first two bytes, read as one little-endian value, and the method byte must both
		// match, or the input is rejected.
		if (readBits(src, 16) == 35615 && readBits(src, 8) == 8) {
			int flags = readBits(src, 8);
			// skip mtime, extra flags and OS
			inputPos += 6;
			if ((flags & 4) != 0) {
				inputPos += readBits(src, 16);
			}

			if ((flags & 8) != 0) {
				while (src[inputPos++] != 0) {
				}
			}

			if ((flags & 16) != 0) {
				while (src[inputPos++] != 0) {
				}
			}

			if ((flags & 2) != 0) {
				inputPos += 2;
			}

			int dataStart = inputPos;
			// uncompressed size is stored in the last four bytes
			inputPos = src.length - 4;
			// Every header read covers whole bytes, so bitCount is 0 here and these two reads take
			// the trailer bytes low-first.
			int outputSize = readBits(src, 16) | readBits(src, 16) << 16;
			byte[] output = new byte[outputSize];
			int outPos = 0;
			inputPos = dataStart;
			int blockCount = 0;

			int bfinal;
			do {
				bfinal = readBits(src, 1);
				int btype;
				if ((btype = readBits(src, 2)) == 0) {
					// Discarding the rest of the current byte moves reading to the next byte
					// boundary, where LEN starts.
					bitCount = 0;
					int len = readBits(src, 16);
					int nlen = readBits(src, 16);

					System.arraycopy(src, inputPos, output, outPos, len);
					inputPos += len;
					outPos += len;
				} else {
					int[] huffTreeLit;
					int[] huffTreeDist;
					if (btype == 2) {
						int hlit = readBits(src, 5) + 257;
						int hdist = readBits(src, 5) + 1;
						int hclen = readBits(src, 4) + 4;
						byte[] codeLengthsRaw = new byte[19];

						for (int i = 0; i < hclen; ++i) {
							codeLengthsRaw[codeLengthOrder[i]] = (byte) readBits(src, 3);
						}

						int[] huffTreeCode = buildHuffmanTable(codeLengthsRaw, 18);
						byte[] codeLengths = readCodeLengths(src, huffTreeCode,
								hlit);
						huffTreeLit = buildHuffmanTable(codeLengths, hlit - 1);
						byte[] distLengths = readCodeLengths(src, huffTreeCode,
								hdist);
						huffTreeDist = buildHuffmanTable(distLengths, hdist - 1);
					} else {
						byte[] fixedLitLengths = new byte[288];

						int i;
						for (i = 0; i < 144; ++i) {
							fixedLitLengths[i] = 8;
						}

						for (i = 144; i < 256; ++i) {
							fixedLitLengths[i] = 9;
						}

						for (i = 256; i < 280; ++i) {
							fixedLitLengths[i] = 7;
						}

						for (i = 280; i < 288; ++i) {
							fixedLitLengths[i] = 8;
						}

						huffTreeLit = buildHuffmanTable(fixedLitLengths, 287);
						byte[] fixedDistLengths = new byte[32];

						for (i = 0; i < fixedDistLengths.length; ++i) {
							fixedDistLengths[i] = 5;
						}

						huffTreeDist = buildHuffmanTable(fixedDistLengths, 31);
					}

					try {
						int sym;
						while ((sym = decodeSymbol(src, huffTreeLit)) != 256) {
							if (sym > 256) {
								sym -= 257;
								// Example: symbol 266 gives index 9, base 13 and one extra bit, so
								// a length of 13 or 14.
								int len = lengthBase[sym];
								int nExtra;
								if ((nExtra = lengthExtraBits[sym]) > 0) {
									len += readBits(src, nExtra);
								}

								int distSym = decodeSymbol(src, huffTreeDist);
								int dist = distBase[distSym];
								if ((nExtra = distExtraBits[distSym]) > 0) {
									dist += readBits(src, nExtra);
								}

								int srcPos = outPos - dist;

								// overlapping copy: the copied run doubles each pass
								for (; dist < len; dist <<= 1) {
									// No copy takes more than outPos - srcPos bytes, so source and
									// target never overlap and each pass repeats the pattern.
									// Example: dist 1 and len 5 copy 1, then 2, then the last 2.
									System.arraycopy(output, srcPos, output,
											outPos, dist);
									outPos += dist;
									len -= dist;
								}

								System.arraycopy(output, srcPos, output, outPos,
										len);
								outPos += len;
							} else {
								output[outPos++] = (byte) sym;
							}
						}
					} catch (Exception e) {
						// Any exception while decoding symbols, such as writing past the
						// trailer-sized output, becomes an IOException.
						throw new IOException("Corrupt deflate data: " + e);
					}
				}
			} while (bfinal == 0);

			return output;
		} else {
			throw new IOException("Invalid GZIP format");
		}
	}

	/**
	 * Returns the next n bits, least significant first: the unused high bits of bitBuffer, then
	 * whole new bytes ORed in above them, masked to n bits. Example: bitCount 5 and n 6 take 3 old
	 * bits plus 3 from a new byte and leave bitCount at 3.
	 */
	private static int readBits(byte[] src, int n) {
		int value = 0;
		if (bitCount == 0) {
			bitBuffer = src[inputPos++] & 255;
			value = bitBuffer;
		} else {
			value = bitBuffer >> bitCount;
		}

		for (int shift = 8 - bitCount; shift < n; shift += 8) {
			bitBuffer = src[inputPos++] & 255;
			value |= bitBuffer << shift;
		}

		bitCount = bitCount + n & 7;
		value &= (1 << n) - 1;
		return value;
	}

	// Each node holds the 0-branch in the high 16 bits and the 1-branch in the low 16 bits;
	// a negative entry is a leaf carrying the symbol.
	private static int decodeSymbol(byte[] src, int[] huffTree) {
		int node = huffTree[0];

		while (node >= 0) {
			if (bitCount == 0) {
				bitBuffer = src[inputPos++] & 255;
			}

			if ((bitBuffer & 1 << bitCount) == 0) {
				node = huffTree[node >> 16];
			} else {
				node = huffTree[node & '\uffff'];
			}

			bitCount = bitCount + 1 & 7;
		}

		return node & '\uffff';
	}

	private static byte[] readCodeLengths(byte[] src, int[] huffTree, int symbolCount) {
		byte[] lengths = new byte[symbolCount];
		int pos = 0;
		int prev = 0;

		while (pos < symbolCount) {
			int sym;
			// A symbol below 16 is itself a length; 16 repeats prev 3 to 6 times, 17 writes 3 to
			// 10 zeros and 18 writes 11 to 138 zeros.
			if ((sym = decodeSymbol(src, huffTree)) >= 16) {
				int repeat;
				if (sym == 16) {
					repeat = 3 + readBits(src, 2);
					sym = prev;
				} else {
					if (sym == 17) {
						repeat = 3 + readBits(src, 3);
					} else {
						repeat = 11 + readBits(src, 7);
					}

					sym = 0;
				}

				while (repeat-- > 0) {
					lengths[pos++] = (byte) sym;
				}
			} else {
				lengths[pos++] = (byte) sym;
			}

			prev = sym;
		}

		return lengths;
	}

	private static int[] buildHuffmanTable(byte[] codeLengths, int maxSymbol) {
		int[] count = new int[17];

		for (int i = 0; i < codeLengths.length; ++i) {
			count[codeLengths[i]] = count[codeLengths[i]] + 1;
		}

		int code = 0;
		count[0] = 0;
		int[] nextCode = new int[17];

		for (int bits = 1; bits <= 16; ++bits) {
			// Canonical codes: each length's first code is where the previous length's codes
			// ended, doubled. Lengths 1, 2, 3, 3 give first codes 0, 2 and 6, so the codes are 0,
			// 10, 110 and 111.
			nextCode[bits] = code = code + count[bits - 1] << 1;
		}

		int[] tree = new int[(maxSymbol << 1) + 16];
		int nextNode = 1;

		for (int sym = 0; sym <= maxSymbol; ++sym) {
			byte len;
			if ((len = codeLengths[sym]) != 0) {
				code = nextCode[len]++;
				int node = 0;

				int child;
				// Code bits go in from the most significant down, one tree level per bit, in the
				// order decodeSymbol reads them; a child index of 0 means that branch does not
				// exist yet.
				for (int bit = len - 1; bit >= 0; --bit) {
					if ((code & 1 << bit) == 0) {
						if ((child = tree[node] >> 16) == 0) {
							tree[node] = tree[node] | nextNode << 16;
							child = nextNode++;
						}

						node = child;
					} else {
						if ((child = tree[node] & '\uffff') == 0) {
							tree[node] = tree[node] | nextNode;
							child = nextNode++;
						}

						node = child;
					}
				}

				tree[node] = -2147483648 | sym;
			}
		}

		return tree;
	}
}

/*
 * Decodes the recognizer's fixed-layout byte buffer into an IdCardResult. parseData reads, in
 * order, big-endian 16-bit numbers, zero-padded GBK text fields, an expiry month and year, a
 * declared character count, and then a run of 10-byte character records with bounding boxes. It
 * returns true only when the character count is between 10 and 24 and matches the declared count.
 */
package ocr.parser;

import android.graphics.Rect;

import java.io.UnsupportedEncodingException;

import ocr.result.IdCardResult;

public class IdCardParser {

	private static final String TAG = IdCardParser.class.getSimpleName();

	/**
	 * 解析识别返回的数据
	 * 
	 * @param idCardBytes 识别返回的字节数据
	 * @param size 数据长度
	 * @param idCardResut 保存解析结果的对象
	 * @return 数据有效时返回true
	 */
	public static boolean parseData(byte[] idCardBytes, int size,
			IdCardResult idCardResut) {

		// A null result returns false before any byte is read.
		if (idCardResut == null) {
			return false;
		}

		// One 72-byte scratch buffer serves every text field; the largest field read is 64 bytes.
		byte[] tempBytes = new byte[72];

		int flag = 0;

		int intTemp = 0;

		// The fixed part takes 2+2+64+32+32+1+7+2+2+2 = 146 bytes, so 156 is that plus one 10-byte
		// character record.
		if (size < 156) {
			return false;
		}

		// Two bytes, high byte first: 0x01, 0x02 gives 258.
		intTemp = ((idCardBytes[flag++] & 0xff) << 8);
		intTemp += (idCardBytes[flag++] & 0xff);
		idCardResut.headerCode = (intTemp);

		intTemp = ((idCardBytes[flag++] & 0xff) << 8);
		intTemp += (idCardBytes[flag++] & 0xff);
		idCardResut.headerFlag = (intTemp);

		intTemp = 0;

		// intTemp ends as the index of the last non-zero byte, and ++intTemp below turns it into a
		// length. For "AB" followed by zeros the index is 1, so the length is 2; inner zero bytes
		// are kept. An all-zero field gives a one-character string.
		for (int i = 0; i < 64; i++) {
			tempBytes[i] = idCardBytes[flag++];

			if (tempBytes[i] != 0x0) {
				intTemp = i;
			}
		}
		try {
			// GBK decoding; if the charset is unsupported, the catch below returns false.
			idCardResut.bankName = (new String(tempBytes, 0, ++intTemp, "GBK"));
			intTemp = 0;

			// The scratch buffer is reused; leftover bytes past index 31 are never read because
			// the length is taken from this field only.
			for (int i = 0; i < 32; i++) {
				tempBytes[i] = idCardBytes[flag++];

				if (tempBytes[i] != 0x0) {
					intTemp = i;
				}
			}

			idCardResut.cardName = (new String(tempBytes, 0, ++intTemp, "GBK"));

			intTemp = 0;

			for (int i = 0; i < 32; i++) {
				tempBytes[i] = idCardBytes[flag++];

				if (tempBytes[i] != 0x0) {
					intTemp = i;
				}
			}

			idCardResut.cardType = (new String(tempBytes, 0, ++intTemp, "GBK"));

			// A single byte, kept signed.
			idCardResut.cardFlag = idCardBytes[flag++];

			// Seven bytes are skipped unread.
			flag += 7;

			intTemp = ((idCardBytes[flag++]) & 0xff) << 8;
			intTemp += (idCardBytes[flag++] & 0xff);
			idCardResut.validMonth = (intTemp);

			intTemp = ((idCardBytes[flag++]) & 0xff) << 8;
			intTemp += (idCardBytes[flag++] & 0xff);
			idCardResut.validYear = (intTemp);

			// 有效期格式化为 MM/YY
			if (idCardResut.validMonth != 0 && idCardResut.validYear != 0) {

				// Two-digit year; each branch zero-pads a value of 9 or less, e.g. month 3 and
				// year 2025 give "03/25", month 12 and year 2008 give "12/08".
				int year = idCardResut.validYear - 2000;

				if (idCardResut.validMonth > 9 && year > 9) {
					idCardResut.validDate = idCardResut.validMonth + "/" + year;
				} else if (idCardResut.validMonth <= 9 && year > 9) {
					idCardResut.validDate = ("0" + idCardResut.validMonth + "/" + year);
				} else if (idCardResut.validMonth > 9 && year <= 9) {
					idCardResut.validDate = idCardResut.validMonth + "/0" + year;

				} else if (idCardResut.validMonth <= 9 && year <= 9) {
					idCardResut.validDate = ("0" + idCardResut.validMonth + "/0" + year);
				}

			} else {
				// If either the month or the year is zero, the date becomes "0/0".
				idCardResut.validDate = ("0/0");
			}

			intTemp = ((idCardBytes[flag++]) & 0xff) << 8;
			intTemp += (idCardBytes[flag++] & 0xff);

			// Kept to be checked against the number of records actually read.
			int expectedCount = intTemp;

			// 逐个读取字符及其位置
			intTemp = 0;
			// flag < size - 9 means flag + 10 <= size, so a record is read only when all 10 of its
			// bytes fit; each record holds a character code, left, top, width and height.
			while (flag < (size - 9)) {

				int wordChar = ((idCardBytes[flag++]) & 0xff) << 8;
				wordChar += (idCardBytes[flag++] & 0xff);

				int charLeft = ((idCardBytes[flag++]) & 0xff) << 8;
				charLeft += (idCardBytes[flag++] & 0xff);

				int charTop = ((idCardBytes[flag++]) & 0xff) << 8;
				charTop += (idCardBytes[flag++] & 0xff);

				int charWidth = ((idCardBytes[flag++]) & 0xff) << 8;
				charWidth += (idCardBytes[flag++] & 0xff);

				int charHeight = ((idCardBytes[flag++]) & 0xff) << 8;
				charHeight += (idCardBytes[flag++] & 0xff);

				idCardResut.chars[intTemp] = (char) wordChar;
			// The box runs from (left, top) to (left+width, top+height), e.g. 10, 20, 5, 8 gives
			// (10, 20, 15, 28).
			idCardResut.charRects[intTemp] = new Rect(charLeft, charTop, charLeft
					+ charWidth, charTop + charHeight);
				intTemp++;
			}
			// A NUL after the last character ends the array.
			idCardResut.chars[intTemp] = 0x00;
		idCardResut.charCount = (intTemp);

			// The static keepSpaces flag decides whether spaces are stripped from cardNumber;
			// charCount still counts them, so the range check below includes spaces.
			if (IdCardResult.keepSpaces) {
			idCardResut.cardNumber = (new String(idCardResut.chars, 0, idCardResut.charCount));
			} else {
			idCardResut.cardNumber = ((new String(idCardResut.chars, 0, idCardResut.charCount)).replace(" ",""));
			}

		// 字符数须在10到24之间，且与数据中声明的数量一致
		if (idCardResut.charCount >= 10 && idCardResut.charCount <= 24
				&& intTemp == expectedCount) {
				return true;
			}

		} catch (UnsupportedEncodingException e) {
			return false;
		}

		// Reached when the count is out of range or differs from the declared one; every field
		// already written to the result stays set even though false is returned.
		return false;
	}

}

/*
 * Static string helpers for emptiness and null-tolerant equality, splitting and joining,
 * camel-case conversion, wildcard matching, escape handling, zlib compression, URL and Base64
 * coding, and formatting numbers and lines. A few core checks carry most of the rest. isEmpty
 * treats null and whitespace-only text as empty and guards ensure, prefix and the coding methods.
 * isEquals underlies the other equality and contains checks, and splitAsList backs split,
 * parseLines, camelCaseFromDelimiters and matchAtLeastOne. compress and uncompress form a pair:
 * both use the zlib wrapper and UTF-8, so one reverses the other.
 */
package de.meldalio.ei.foundation.utilities;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.codec.binary.Base64;

public class StringUtil {

	/**
	 * Charset name used for the byte conversions in compress, uncompress, the URL coders and
	 * Base64 encoding.
	 */
	public static final String UTF_8 = "UTF-8";

	/**
	 * Returns the decimal text of String.hashCode, which can be negative, such as "-123"; null
	 * input throws.
	 */
	public static String hash(String string) {
		return "" + string.hashCode();
	}

	/**
	 * Empty means null or only characters that String.trim strips (code points up to the space),
	 * so "  " is empty; hasText uses Character.isWhitespace instead.
	 */
	public static boolean isEmpty(String string) {
		if (string == null) {
			return true;
		}
		return string.trim().length() == 0;
	}

	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	/**
	 * Returns the first argument that is neither null nor blank, or null if there is none;
	 * getNonEmptyString behaves the same way.
	 */
	public static String ensure(String... strings) {
		for (String string : strings) {
			if (isNotEmpty(string)) {
				return string;
			}
		}
		return null;
	}

	/**
	 * Returns the text after the last delimiter, so "a.b.c" with "." gives "c"; null when the
	 * string is blank or lacks the delimiter, and "" when it ends with it.
	 */
	public static String getLastSubstring(String string, String delimiter) {
		if (isEmpty(string)) {
			return null;
		}
		int i = string.lastIndexOf(delimiter);
		if (i == -1) {
			return null;
		}
		return string.substring(i + delimiter.length());
	}

	/**
	 * Returns the text after the first delimiter, so "a.b.c" with "." gives "b.c"; getFirstPrefix
	 * returns the part before it, "a".
	 */
	public static String getFirstSubstring(String string, String delimiter) {
		if (isEmpty(string)) {
			return null;
		}
		int i = string.indexOf(delimiter);
		if (i == -1) {
			return null;
		}
		return string.substring(i + delimiter.length());
	}

	public static String getFirstPrefix(String string, String delimiter) {
		if (isEmpty(string)) {
			return null;
		}
		int i = string.indexOf(delimiter);
		if (i == -1) {
			return null;
		}
		return string.substring(0, i);
	}

	public static boolean isEquals(String string, String string2) {
		if (string == null) {
			return string2 == null;
		}
		return string.equals(string2);
	}

	public static boolean isNotEquals(String string, String string2) {
		return !isEquals(string, string2);
	}

	/**
	 * Also treats null and "" as equal in either order. The length calls are reached only after
	 * isEquals failed, so the other side is then non-null. Blank text such as " " still differs
	 * from null.
	 */
	public static boolean isEqualsIgnoreEmptyNull(String string, String string2) {
		boolean result = isEquals(string, string2);
		if (!result) {
			if (string == null && string2.length() == 0) {
				result = true;
			}
			if (string2 == null && string.length() == 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Strips CRLF pairs before lone LF so both line-ending styles vanish, then compares: "a\r\nb"
	 * equals both "ab" and "a\nb". A lone CR is kept.
	 */
	public static boolean isEqualsIgnoreLineBreak(String string, String string2) {
		if (isEquals(string, string2)) {
			return true;
		}
		if (string == null || string2 == null) {
			return false;
		}
		String ss1 = string.replaceAll("\r\n", "").replaceAll("\n", "");
		String ss2 = string2.replaceAll("\r\n", "").replaceAll("\n", "");
		return ss1.equals(ss2);
	}

	public static boolean isEqualsIgnoreCase(String string, String string2) {
		if (string == null) {
			return string2 == null;
		}
		return string.equalsIgnoreCase(string2);
	}

	/**
	 * Drops leading characters that appear anywhere in chars, treated as a set: "00120" with "0"
	 * gives "120", and a string made only of such characters gives "".
	 */
	public static String removeLeadingChars(String string, String chars) throws Exception {
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (chars.indexOf(c) == -1) {
				return string.substring(i);
			}
		}
		return "";
	}

	/**
	 * Removes the postfix once, and only when it ends the string; a blank string or postfix leaves
	 * the input unchanged.
	 */
	public static String removePostfix(String string, String postfix) {
		if (isNotEmpty(string) && isNotEmpty(postfix)) {
			if (string.endsWith(postfix)) {
				return string.substring(0, string.length() - postfix.length());
			}
		}
		return string;
	}

	public static String concatenate(String delimiter, String... items) {
		return concatenate(items, delimiter);
	}

	/**
	 * Null items are skipped without a delimiter. Because the delimiter is added only after
	 * non-empty output, leading empty items also vanish: {"", "a", null, "b"} with "," gives
	 * "a,b".
	 */
	public static String concatenate(String[] items, String delimiter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				if (sb.length() > 0) {
					sb.append(delimiter);
				}
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	public static boolean contains(String[] items, String item) {
		for (String string : items) {
			if (isEquals(string, item)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsIgnoreCase(String[] items, String item) {
		for (String string : items) {
			if (isEqualsIgnoreCase(string, item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the array form, this keeps null items, appended as the text "null"; leading empty
	 * items are still dropped for the same reason.
	 */
	public static String concatenate(Collection<String> items, String delimiter) {
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (sb.length() > 0) {
				sb.append(delimiter);
			}
			sb.append(item);
		}
		return sb.toString();
	}

	public static String[] split(String stringList, String delimiter) {
		List<String> v = splitAsList(stringList, delimiter);
		return v.toArray(new String[v.size()]);
	}

	/**
	 * StringTokenizer treats every character of delimiter as a separate delimiter and never yields
	 * empty tokens, so "a,,b" with "," gives [a, b], and ";," splits on either character.
	 */
	public static List<String> splitAsList(String stringList, String delimiter) {
		StringTokenizer st = new StringTokenizer(stringList, delimiter);
		List<String> v = new ArrayList<String>();
		while (st.hasMoreElements()) {
			v.add((String)st.nextElement());
		}
		return v;
	}

	/**
	 * Splits on the delimiter characters, keeps the first token as is and capitalizes the rest:
	 * "foo_bar_baz" with "_" gives "fooBarBaz"; empty input gives "".
	 */
	public static String camelCaseFromDelimiters(String string, String delimiter) {
		String[] split = split(string, delimiter);
		String finalOutput = split.length > 0 ? split[0] : "";
		for (int i = 1; i < split.length; i++) {
			String camelCased = capitalize(split[i]);
			finalOutput = finalOutput.concat(camelCased);
		}
		return finalOutput;
	}

	public static List<String> splitCamelCase(String string) {
		return splitCamelCase(string, Integer.MAX_VALUE);
	}

	/**
	 * Starts a new token before each upper-case letter after the first character, but only while
	 * fewer than count tokens are closed; the rest stays in the last token. "fooBarBaz" with count
	 * 1 gives [foo, BarBaz]. Input is trimmed first, and blank input gives an empty list.
	 */
	public static List<String> splitCamelCase(String string, int count) {
		List<String> tokens = new ArrayList<String>();
		String s = string.trim();
		if (s.length() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(s.charAt(0));
			for (int i = 1; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Character.isUpperCase(c) && tokens.size() < count) {
					tokens.add(sb.toString());
					sb = new StringBuilder();
				}
				sb.append(c);
			}
			tokens.add(sb.toString());
		}
		return tokens;
	}

	/**
	 * split the tokenlist and return true if token match at least one of the
	 * tokens from list
	 */
	public static boolean matchAtLeastOne(String token, String tokenList, String tokenDelimiter) throws Exception {
		try {
			// Entries are split with tokenizer rules and each is used as a matchStrings filter, so
			// an entry "ab*" matches any token containing "ab".
			for (String t : splitAsList(tokenList, tokenDelimiter)) {
				if (matchStrings(token, t)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new Exception("can't check whether '" + token + "' match at least one of list '" + tokenList
					+ "' with delimiter '" + tokenDelimiter + "'", e);
		}
	}

	/**
	 * Any failure, including null or "12.5", yields 0, so a result of 0 cannot tell a parse error
	 * from a real zero.
	 */
	public static long asLong(String longValue) {
		try {
			return Long.valueOf(longValue);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; everything else, null
	 * included, is false.
	 */
	public static boolean asBoolean(String booleanValue) {
		try {
			return Boolean.valueOf(booleanValue);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Finds the first c outside escape sections by counting opened minus closed escape characters,
	 * which allows nesting: in "a(b,c),d" with ',', '(' and ')' it returns 6. A character equal to
	 * c is tested before the escape characters. Returns -1 when c occurs only inside sections.
	 */
	public static int indexOf(String s, char c, char startEscape, char stopEscape) throws Exception {
		try {
			int ignore = 0;
			for (int i = 0; i < s.length(); i++) {
				char _c = s.charAt(i);
				if (_c == c) {
					if (ignore == 0) {
						return i;
					}
				} else if (_c == startEscape) {
					ignore++;
				} else if (_c == stopEscape) {
					ignore--;
				}
			}
			return -1;
		} catch (Exception e) {
			throw new Exception("can't index of '" + c + "' in string '" + s + "' ignoring section between '"
					+ startEscape + "' and '" + stopEscape + "'", e);
		}
	}

	/**
	 * Loops until StringSplitter reports no further split, so text produced by a replacement is
	 * searched again on the next pass. A replacement that contains match is put in once per match
	 * instead, as that loop would never end.
	 */
	public static String replace(String s, String match, String replace) throws Exception {
		try {
			// Replacing "a" with "aa" in "ba" takes this branch and gives "baa", each original
			// match replaced once.
			if (replace.indexOf(match) != -1) {
				return s.replace(match, replace);
			}
			String rs = s;
			while (true) {
				// The splitter is built from the current text on each pass; its left and right
				// parts are used only after the check confirms that match is still present.
				StringSplitter split = new StringSplitter(rs, match, false);
				if (rs.indexOf(match) == -1) {
					return rs;
				}
				rs = split.getLeft() + replace + split.getRight();
			}
		} catch (Exception e) {
			throw new Exception("can't replace '" + match + "' in '" + s + "' with '" + replace + "'", e);
		}
	}

	/**
	 * replace escaped special chars in string like \n and \t
	 */
	public static String materializeSpecialChars(String s) throws Exception {
		try {
			String rs = s;
			// The search strings are a literal backslash followed by n or t, turned into real
			// newline and tab characters.
			rs = replace(rs, "\\n", "\n");
			rs = replace(rs, "\\t", "\t");
			return rs;
		} catch (Exception e) {
			throw new Exception("can't materialize special chars in '" + s + "'", e);
		}
	}

	/**
	 * Accepts a first character that can start a Java identifier or is a digit, then identifier
	 * parts or '-': "my-name1" and "1abc" pass, while "a b", "-x", null and "" fail.
	 */
	public static boolean isTechnicalName(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		if (!Character.isJavaIdentifierStart(s.charAt(0)) && !Character.isDigit(s.charAt(0))) {
			return false;
		}
		for (int i = 1; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '-':
				break;
			default:
				if (!Character.isJavaIdentifierPart(c)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Upper-cases only the first character and leaves the rest: "fooBar" gives "FooBar"; null and
	 * blank input come back unchanged.
	 */
	public static String capitalize(String s) {
		if (isEmpty(s)) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	public static String reverse(String s) {
		if (isEmpty(s)) {
			return s;
		}
		return new StringBuilder(s).reverse().toString();
	}

	public static List<String> parseLines(String string) throws Exception {
		return parseLines(string, true);
	}

	/**
	 * Relies on splitAsList, so empty lines vanish, and a CRLF line keeps its trailing CR unless
	 * trim removes it; getLines keeps empty lines and drops CR instead.
	 */
	public static List<String> parseLines(String string, boolean trim) throws Exception {
		try {
			List<String> lines = new ArrayList<String>();
			for (String line : splitAsList(string, "\n")) {
				lines.add(trim ? line.trim() : line);
			}
			return lines;
		} catch (Exception e) {
			// prefix limits the input quoted in the error message to 30 characters.
			throw new Exception("can't parse lines from string '" + prefix(string, 30) + "'", e);
		}
	}

	/**
	 * Returns at most the first length characters; null, blank or shorter input is returned as is.
	 */
	public static String prefix(String s, int length) {
		return isNotEmpty(s) && s.length() > length ? s.substring(0, length) : s;
	}

	/**
	 * Deflates the UTF-8 bytes in zlib format (nowrap false), the format uncompress expects.
	 * Calling finish() before deflate marks the input complete so the stream gets finalized. When
	 * the first 2048-byte call finishes the stream, its bytes are copied out; otherwise further
	 * chunks go to the byte stream until finished.
	 */
	public static byte[] compress(String inputString) throws Exception {
		Deflater compressor = new Deflater(Deflater.DEFAULT_COMPRESSION, false);
		try {
			byte[] input = inputString.getBytes(UTF_8);
			compressor.setInput(input);
			compressor.finish();
			// Give the compressor a chunk of data. This will return the
			// compressed data. But we don't know if it has compressed all
			// data. So
			// call compressor.finished() to check for that. If all the data is
			// finished, we are done. If not, we create a ByteArrayOutputStream
			byte[] buf = new byte[2048];
			int count = compressor.deflate(buf);
			if (compressor.finished()) {
				return Arrays.copyOf(buf, count);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
			bos.write(buf, 0, count);
			do {
				count = compressor.deflate(buf);
				bos.write(buf, 0, count);
			} while (!compressor.finished());
			bos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			throw new Exception("can't compress string '" + inputString + "'");
		} finally {
			// end() frees the native zlib memory whether compression succeeded or threw.
			compressor.end();
		}
	}

	/**
	 * Inflates zlib data as produced by compress and decodes the bytes as UTF-8, with the same
	 * single-buffer fast path, here for output up to 4096 bytes. Input that is not valid zlib data
	 * surfaces as a wrapped exception.
	 */
	public static String uncompress(byte[] compressedData) throws Exception {
		Inflater decompressor = new Inflater(false);
		try {
			decompressor.setInput(compressedData);
			// Create an expandable byte array to hold the decompressed data.
			// Initialize the stream. See if there is more data to be
			// decompressed.
			// If so, we create a ByteArrayOutputStream and write all the data
			// to
			// it.
			byte[] buf = new byte[4096];
			int count = decompressor.inflate(buf);
			if (decompressor.finished()) {
				return new String(buf, 0, count, UTF_8);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
			bos.write(buf, 0, count);
			do {
				count = decompressor.inflate(buf);
				bos.write(buf, 0, count);
			} while (!decompressor.finished());
			bos.close();
			return new String(bos.toByteArray(), UTF_8);
		} catch (Exception e) {
			throw new Exception("can't uncompress", e);
		} finally {
			decompressor.end();
		}
	}

	public static int countChar(String s, char c) {
		int count = 0;
		for (char _c : s.toCharArray()) {
			if (_c == c) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Keeps the first character and every later upper-case letter: "getAbbreviation" gives "gA",
	 * and "HttpServerConfig" gives "HSC".
	 */
	public static String getAbbreviation(String s) throws Exception {
		if (isEmpty(s)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(s.charAt(0));
		for (int i = 1; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isUpperCase(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Null and the text "null" in any letter case both become ""; any other input is trimmed.
	 */
	public static String trim(String s) {
		if (s == null) {
			return "";
		}
		if (s.equalsIgnoreCase("null")) {
			return "";
		}
		return s.trim();
	}

	public static String removeWhitespaces(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String removeChar(String s, char rc) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != rc) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Case-insensitive, in-order substring match. The filter is cut at '*', ',' and '%', and each
	 * piece must occur after the end of the previous one. "HelloWorld" matches "he*wor" (v becomes
	 * "lloworld", then "ld") and also plain "wor", since nothing is anchored, while "wor*he"
	 * fails. A filter made only of separators has no pieces and matches everything; null on either
	 * side gives false.
	 */
	public static boolean matchStrings(String value, String valueFilter) throws Exception {
		try {
			if (value == null || valueFilter == null) {
				return false;
			}
			boolean match = true;
			String v = value.toLowerCase();
			StringTokenizer st = new StringTokenizer(valueFilter, "*,%");
			while (st.hasMoreTokens()) {
				String filterElement = st.nextToken().toLowerCase();
				int index = v.indexOf(filterElement);
				if (index == -1) {
					match = false;
					break;
				}
				v = v.substring(index + filterElement.length());
			}
			return match;
		} catch (Exception e) {
			throw new Exception("can' t check '" + value + "' is matching '" + valueFilter + "'", e);
		}
	}

	/**
	 * closeWriter runs on both success and failure, with w still null if createWriter threw.
	 */
	public static void saveString(String filename, String string) throws Exception {
		Writer w = null;
		try {
			w = Util.createWriter(filename);
			w.write(string);
			w.flush();
		} catch (Exception e) {
			throw new Exception("can't save string to file '" + filename + "'", e);
		} finally {
			Util.closeWriter(w);
		}
	}

	public static String[] makeStringArray(Collection<String> list) {
		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}

	public static Set<String> makeStringSet(String... strings) {
		Set<String> ss = new java.util.HashSet<String>();
		for (String s : strings) {
			ss.add(s);
		}
		return ss;
	}

	public static List<String> makeStringList(String... strings) {
		List<String> ss = new ArrayList<String>();
		for (String s : strings) {
			ss.add(s);
		}
		return ss;
	}

	/**
	 * Null elements are dropped and the others converted with toString, unlike the String... form,
	 * which keeps nulls.
	 */
	public static List<String> makeStringList(Object... objects) {
		List<String> ss = new ArrayList<String>();
		for (Object o : objects) {
			if (o != null) {
				ss.add(o.toString());
			}
		}
		return ss;
	}

	public static List<String> makeStringList(List<? extends Object> objects) {
		List<String> ss = new ArrayList<String>();
		for (Object o : objects) {
			if (o != null) {
				ss.add(o.toString());
			}
		}
		return ss;
	}

	/**
	 * Inserts a space before each upper-case letter after the first character: "fooBarBaz" gives
	 * "foo Bar Baz" and "URL" gives "U R L". Text that already contains a space is returned
	 * unchanged.
	 */
	public static String convertFromCamelCase(String text) {
		// do not process if text already contains a space
		if (text.indexOf(" ") != -1) {
			return text;
		}
		final StringBuffer sb = new StringBuffer(text.length() + 5);
		int offset = 0;
		for (int i = 1; i < text.length(); ++i) {
			if (Character.isUpperCase(text.charAt(i))) {
				sb.append(text.substring(offset, i)).append(" ");
				offset = i;
			}
		}
		sb.append(text.substring(offset));
		return sb.toString();
	}

	/**
	 * Uses URLEncoder form encoding, so spaces become "+"; null or blank values give "".
	 */
	public static String encodeURL(String value) {
		try {
			if (isEmpty(value)) {
				return "";
			} else {
				return URLEncoder.encode(value, UTF_8);
			}
		} catch (UnsupportedEncodingException e) {
			// should never happen
			throw new RuntimeException("unable to encode url '" + value + "'", e);
		}
	}

	public static String decodeURL(String value) throws Exception {
		try {
			if (isEmpty(value)) {
				return "";
			} else {
				return URLDecoder.decode(value, UTF_8);
			}
		} catch (UnsupportedEncodingException e) {
			// should never happen
			throw new Exception("unable to decode url '" + value + "'", e);
		}
	}

	public static String encodeBase64(String url) throws Exception {
		if (isNotEmpty(url)) {
			try {
				return new String(Base64.encodeBase64(url.getBytes(UTF_8)), UTF_8);
			} catch (UnsupportedEncodingException e) {
				throw new Exception("unable to encode Base64 '" + url + "'", e);
			}
		}
		return "";
	}

	public static String decodeBase64(String url) throws Exception {
		if (isNotEmpty(url)) {
			try {
				return new String(Base64.decodeBase64(url.getBytes()), UTF_8);
			} catch (UnsupportedEncodingException e) {
				throw new Exception("unable to encode Base64 '" + url + "'", e);
			}
		}
		return "";
	}

	/**
	 * Unlike isEmpty, this tests Character.isWhitespace, so a string holding only a control
	 * character below the space counts as text here yet is empty for isEmpty.
	 */
	public static boolean hasText(final String str) {
		if (str == null) {
			return false;
		}
		int strLen = str.length();
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * String.split keeps inner empty fields but drops trailing ones: "a,,b," gives [a, "", b].
	 * Fields are not trimmed, and null gives an empty vector.
	 */
	public static Vector<String> getVectorFromCommaSeparatedString(final String source) {
		final Vector<String> vectorResult = new Vector<String>();

		if (source == null) {
			return vectorResult;
		}

		final String[] results = source.split(",");

		for (final String string : results) {
			vectorResult.add(string);
		}

		return vectorResult;
	}

	/**
	 * Keeps only elements that contain a non-whitespace character, so nulls are dropped too.
	 */
	public static String[] removeEmptyStrings(String[] parts) {
		List<String> result = new ArrayList<String>();
		for (String part : parts) {
			if (hasText(part)) {
				result.add(part);
			}
		}
		return result.toArray(new String[0]);
	}

	/**
	 * creates a string of the number, left-padded with zeros to numberWidth digits
	 * 
	 * @param number
	 * @param numberWidth
	 */
	public static String ensureNumberWidth(long number, int numberWidth) {
		// Adds one zero for each power of ten, from 10 up to 10 to the numberWidth minus one, that
		// exceeds number: 7 with width 3 gives "007", while 1234 with width 3 stays "1234".
		String result = "" + number;
		for (int i = 2, j = 10; i <= numberWidth; i++, j *= 10) {
			if (j > number) {
				result = "0" + result;
			}
		}
		return result;
	}

	/**
	 * appends spaces to str until its length exceeds leng
	 * 
	 * @param str
	 * @return str with padding added
	 */
	public static String padString(String str, int leng) {
		// Spaces are added while the length is at most leng: "ab" with 4 gains three spaces and
		// ends at length 5.
		for (int i = str.length(); i <= leng; i++) {
			str = str + " ";
		}
		return str;
	}

	public static String getNonEmptyString(String... strings) {
		for (String string : strings) {
			if (isNotEmpty(string)) {
				return string;
			}
		}
		return null;
	}

	/**
	 * Accepts an optional minus sign, digits and at most one fractional part: "-12.5" passes,
	 * while "+1", ".5", "1e3" and "" fail; null throws.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("-?\\d+(\\.\\d+)?"); // match a number with optional '-' and decimal.
	}

	/**
	 * Replaces each character whose index lies from frontVisible up to length minus backVisible
	 * with 'X': "1234567890" with 2 and 2 gives "12XXXXXX90". When the two counts cover the whole
	 * string nothing is masked, and null gives null.
	 */
	public static String obfuscate(String s, int frontVisible, int backVisible) {
		try {
			if (s == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (i >= frontVisible && i < s.length() - backVisible) {
					sb.append("X");
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			throw Util.throwx(e, "can't obfuscate #1", s);
		}
	}

	public static String makeString(char c, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Shortens every package segment to its first letter and keeps the last segment whole:
	 * "de.meldalio.ei.Foo" gives "d.m.e.Foo".
	 */
	public static String makeLogClassName(String className) {
		StringBuilder sb = new StringBuilder();
		String[] tokens = className.split("\\.");
		for (int i = 0; i < tokens.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			if (i < tokens.length - 1) {
				sb.append(tokens[i].charAt(0));
			} else {
				sb.append(tokens[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on LF and drops every CR: "a\r\n\nb\n" gives [a, "", b]. Empty lines inside are kept,
	 * and no trailing empty line is added.
	 */
	public static List<String> getLines(String s) {
		List<String> result = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\r') {
				// carriage returns are skipped
			} else if (c == '\n') {
				result.add(sb.toString());
				sb = new StringBuilder();
			} else {
				sb.append(c);
			}
		}
		if (sb.length() > 0) {
			result.add(sb.toString());
		}
		return result;
	}

}

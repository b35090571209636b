package de.meldalio.ei.foundation.utilities.base;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import de.meldalio.ei.foundation.utilities.StringSplitter;

public class StringUtil {

    public static final String UTF_8 = "UTF-8";

    public static String hash(String s) {
        // The decimal form of String.hashCode, which may be negative. Equal strings give equal
        // results, but distinct strings can collide.
        return s.hashCode() + "";
    }

    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        // Whitespace-only counts as empty. String.trim strips every char up to U+0020, which
        // differs for some characters from the Character.isWhitespace test in hasText.
        return s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String ensure(String... strings) {
        // The first non-blank argument is returned untrimmed. The result is null when all
        // arguments are blank or none are given.
        for (String s : strings) {
            if (isNotEmpty(s)) {
                return s;
            }
        }
        return null;
    }

    public static String getLastSubstring(String string, String delimiter) {
        // Blank input or a missing delimiter gives null. Otherwise the text after the last
        // occurrence is returned: "a.b.c" with "." gives "c".
        if (isEmpty(string)) {
            return null;
        }
        int index = string.lastIndexOf(delimiter);
        if (index == -1) {
            return null;
        }
        return string.substring(index + delimiter.length());
    }

    public static String getFirstSubstring(String string, String delimiter) {
        // Returns the text after the first occurrence: "a.b.c" with "." gives "b.c". Blank input
        // or a missing delimiter gives null.
        if (isEmpty(string)) {
            return null;
        }
        int index = string.indexOf(delimiter);
        if (index == -1) {
            return null;
        }
        return string.substring(index + delimiter.length());
    }

    public static String getFirstPrefix(String string, String delimiter) {
        // Returns the text before the first occurrence: "a.b.c" with "." gives "a". Blank input or
        // a missing delimiter gives null.
        if (isEmpty(string)) {
            return null;
        }
        int index = string.indexOf(delimiter);
        if (index == -1) {
            return null;
        }
        return string.substring(0, index);
    }

    public static boolean isEquals(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    public static boolean isNotEquals(String s1, String s2) {
        return !isEquals(s1, s2);
    }

    public static boolean isEqualsIgnoreEmptyNull(String s1, String s2) {
        boolean equals = isEquals(s1, s2);
        if (!equals) {
            // Only a zero-length string equals null here; a whitespace-only string does not,
            // unlike with isEmpty. The && order keeps length() from being called on the null side.
            // Two nulls already match through isEquals.
            if (s1 == null && s2.length() == 0) {
                equals = true;
            }
            if (s2 == null && s1.length() == 0) {
                equals = true;
            }
        }
        return equals;
    }

    public static boolean isEqualsIgnoreLineBreak(String s1, String s2) {
        if (isEquals(s1, s2)) {
            return true;
        }
        if (s1 == null || s2 == null) {
            return false;
        }
        s1 = s1.replaceAll("\r\n", "").replaceAll("\n", "");
        s2 = s2.replaceAll("\r\n", "").replaceAll("\n", "");
        return s1.equals(s2);
    }

    public static boolean isEqualsIgnoreCase(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * removes all chars at the beginning of a string
     * 
     * @param s
     *            string
     * @param chars
     *            list of character to be removed
     */
    public static String removeLeadingChars(String s, String chars) throws Exception {
        // chars is a set of characters, not a prefix: "00012" with "0" gives "12".
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (chars.indexOf(c) == -1) {
                return s.substring(i);
            }
        }
        return "";
    }

    public static String removePostfix(String s, String postfix) {
        // A blank s or postfix leaves s unchanged. "file.txt" with ".txt" gives "file".
        if (isNotEmpty(s) && isNotEmpty(postfix) && s.endsWith(postfix)) {
            return s.substring(0, s.length() - postfix.length());
        }
        return s;
    }

    /**
     * concatenates leading String objects with a delimiter, ignoring null References
     * 
     * @param delimiter
     *            a String delimiter between the objects in the resulting string.
     * @param items
     *            a list of String objects as Array
     * @return the concatenated String object or an Empty String ("") when the arguments are null References
     */
    public static String concatenate(String delimiter, String... items) {
        return concatenate(items, delimiter);
    }

    /**
     * concatenates leading String objects with a delimiter, ignoring null References
     * 
     * @param items
     *            a list of String objects as Array
     * @param delimiter
     *            a String delimiter between the objects in the resulting string.
     * @return the concatenated String object or an Empty String ("") when the arguments are null References
     */
    public static String concatenate(String[] items, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // Nulls are skipped, and a delimiter is written only once the builder holds text. So
            // empty strings at the start add no delimiter: {null, "", "a", "b"} with "," gives
            // "a,b".
            if (items[i] != null) {
                if (sb.length() > 0) {
                    sb.append(delimiter);
                }
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    /**
     * checks that a string array contains an specific item
     * 
     * @param items
     *            list of items
     * @param item
     *            item to be searched
     * @return true if item is in list, else false
     */
    public static boolean contains(String[] items, String item) {
        for (String s : items) {
            // A null item matches a null entry.
            if (isEquals(s, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * checks that a string array contains an specific item ignoring case
     * 
     * @param items
     *            list of items
     * @param item
     *            item to be searched
     * @return true if item is in list, else false
     */
    public static boolean containsIgnoreCase(String[] items, String item) {
        for (String s : items) {
            if (isEqualsIgnoreCase(s, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * concatenates leading String objects with a delimiter
     * 
     * @param items
     *            a list of String objects as Collection
     * @param delimiter
     *            a String delimiter between the objects in the resulting string.
     * @return the concatenated String object or an Empty String ("") when the collection is empty
     */
    public static String concatenate(Collection<String> items, String delimiter) {
        StringBuilder sb = new StringBuilder();
        // Unlike the array form, null entries are not skipped, and StringBuilder appends them as
        // the text "null".
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * a String version of a <code>StringTokenizer</code>
     * 
     * @param stringList
     *            a string
     * @param delimiter
     *            a string that represents the delimiter
     * @return String array holding the split parts
     */
    public static String[] split(String stringList, String delimiter) {
        List<String> v = splitAsList(stringList, delimiter);
        return v.toArray(new String[v.size()]);
    }

    public static List<String> splitAsList(String stringList, String delimiter) {
        // StringTokenizer treats every character of delimiter as its own separator and drops empty
        // tokens. So "a,,b" with "," gives two entries, and ",;" splits on either char.
        StringTokenizer st = new StringTokenizer(stringList, delimiter);
        List<String> v = new ArrayList<String>();
        while (st.hasMoreElements()) {
            v.add((String) st.nextElement());
        }
        return v;
    }

    public static String camelCaseFromDelimiters(String string, String delimiter) {
        String[] split = split(string, delimiter);
        // The first token keeps its case and later tokens are capitalized. Since empty tokens are
        // dropped, "my__var_name" with "_" gives "myVarName".
        String finalOutput = split.length > 0 ? split[0] : "";
        for (int i = 1; i < split.length; i++) {
            String camelCased = capitalize(split[i]);
            finalOutput = finalOutput.concat(camelCased);
        }
        return finalOutput;
    }

    /**
     * splits a camel case written string into many
     * 
     * @param string
     *            string to split
     * @return list of strings
     */
    public static List<String> splitCamelCase(String string) {
        return splitCamelCase(string, Integer.MAX_VALUE);
    }

    /**
     * splits a camel case written string into many
     * 
     * @param string
     *            string to split
     * @param count
     *            how many parts should be separated
     * @return list of strings
     */
    public static List<String> splitCamelCase(String string, int count) {
        List<String> tokens = new ArrayList<String>();
        String s = string.trim();
        if (s.length() > 0) {
            StringBuilder sb = new StringBuilder();
            // The first character always opens the first token, even when upper case. A blank
            // string yields an empty list.
            sb.append(s.charAt(0));
            for (int i = 1; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isUpperCase(c)) {
                    // Once count splits are made, later capitals stay in the last token, so the
                    // list holds at most count+1 entries. "aBcDe" with count 1 gives "a" and
                    // "BcDe".
                    if (tokens.size() < count) {
                        tokens.add(sb.toString());
                        sb = new StringBuilder();
                    }
                }
                sb.append(c);
            }
            tokens.add(sb.toString());
        }
        return tokens;
    }

    public static boolean matchAtLeastOne(String token, String tokenList, String tokenDelimiter) throws Exception {
        try {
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

    public static long asLong(String longValue) {
        try {
            // Any parse failure, including null or "1.5", yields 0.
            return Long.valueOf(longValue);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean asBoolean(String booleanValue) {
        try {
            // Boolean.valueOf yields true only for "true" in any case. null and all other text
            // give false.
            return Boolean.valueOf(booleanValue);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * return index of char in string, ignoring sections begins with <code>startEscape</code> and ends with
     * <code>stopEscape</code>
     */
    public static int indexOf(String s, char c, char startEscape, char stopEscape) throws Exception {
        try {
            // ignore is the nesting depth of startEscape/stopEscape sections, and c is reported
            // only at depth zero. c is tested before the escape chars, so a c equal to startEscape
            // is found instead of opening a section. For example, ',' in "a(b,c),d" with '(' and
            // ')' gives 6.
            int ignore = 0;
            for (int i = 0; i < s.length(); i++) {
                char _c = s.charAt(i);
                if (_c == c) {
                    if (ignore == 0) {
                        return i;
                    }
                    continue;
                }
                if (_c == startEscape) {
                    ignore++;
                    continue;
                }
                if (_c == stopEscape) {
                    ignore--;
                    continue;
                }
            }
            return -1;
        } catch (Exception e) {
            throw new Exception("can't index of '" + c + "' in string '" + s + "' ignoring section between '"
                    + startEscape + "' and '" + stopEscape + "'", e);
        }
    }

    /**
     * replace all occurrences of <code>match</code> with string <code>replace</code> in <code>string s</code>
     */
    public static String replace(String s, String match, String replace) throws Exception {
        try {
            // A replacement that contains match would be found again on every pass, so each match
            // is replaced once.
            if (replace.indexOf(match) != -1) {
                return s.replace(match, replace);
            }
            String rs = s;
            while (true) {
                // Each pass splits the current result again, so replacing repeats until no match
                // is left, including one at the very end.
                StringSplitter split = new StringSplitter(rs, match, false);
                if (rs.indexOf(match) == -1) {
                    break;
                }
                rs = split.getLeft() + replace + split.getRight();
            }
            return rs;
        } catch (Exception e) {
            throw new Exception("can't replace '" + match + "' in '" + s + "' with '" + replace + "'", e);
        }
    }

    /**
     * converts special chars in a string in real chars e.g.: <code>'\n'</code> in <code>char 10</code>
     */
    public static String materializeSpecialChars(String s) throws Exception {
        try {
            String rs = s;
            // The patterns are the two-character sequences backslash-n and backslash-t, which
            // become a real line feed and tab. Other escapes are left alone.
            rs = replace(rs, "\\n", "\n");
            rs = replace(rs, "\\t", "\t");
            return rs;
        } catch (Exception e) {
            throw new Exception("can't materialize special chars in '" + s + "'", e);
        }
    }

    /**
     * check whether string is a technical name, i.e. contains only identifier characters
     */
    public static boolean isTechnicalName(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        // A leading digit is accepted although it is not a Java identifier start. '-' is accepted
        // after the first position. So "1st-name" passes, while "-x" and "a b" fail.
        if (!Character.isJavaIdentifierStart(s.charAt(0))) {
            if (Character.isDigit(s.charAt(0))) {
            } else {
                return false;
            }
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
     * upper-cases the first character, i.e. 'myString' is converted to 'MyString'
     */
    public static String capitalize(String s) {
        if (StringUtil.isEmpty(s)) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * reverts a strings, i.e. 'myString' is converted to 'gnirtSym'
     */
    public static String reverse(String s) {
        if (StringUtil.isEmpty(s)) {
            return s;
        }
        return new StringBuilder(s).reverse().toString();
    }

    /**
     * retrieves all lines from a input string and removes leading & trailing whitespaces
     */
    public static List<String> parseLines(String string) throws Exception {
        try {
            List<String> lines = new ArrayList<String>();
            // Because the tokenizer drops empty tokens, empty lines vanish: "a\n\nb" gives two
            // lines. trim also strips a trailing '\r'.
            for (String line : splitAsList(string, "\n")) {
                lines.add(line.trim());
            }
            return lines;
        } catch (Exception e) {
            throw new Exception("can't parse lines from string '" + prefix(string, 30) + "'", e);
        }
    }

    public static String prefix(String s, int length) {
        // Strings that are blank or not longer than length come back unchanged. prefix("abcdef",
        // 3) gives "abc".
        return isNotEmpty(s) && s.length() > length ? s.substring(0, length) : s;
    }

    public static byte[] compress(String inputString) throws Exception {
        // nowrap false writes the zlib header and checksum. uncompress reads the same format
        // through Inflater(false), so both must change together.
        Deflater compressor = new Deflater(Deflater.DEFAULT_COMPRESSION, false);
        try {
            byte[] input = inputString.getBytes(UTF_8);
            compressor.setInput(input);
            compressor.finish();
            byte[] buf = new byte[2048];
            int count = compressor.deflate(buf);
            // When all output fits into the first 2048 bytes, it is copied out directly. Otherwise
            // the first block is written and deflation continues until finished.
            if (compressor.finished()) {
                // optimization for one output block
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
            compressor.end();
        }
    }

    public static String uncompress(byte[] compressedData) throws Exception {
        Inflater decompressor = new Inflater(false);
        try {
            // The bytes are decoded as UTF-8, matching the encoding used by compress.
            decompressor.setInput(compressedData);
            byte[] buf = new byte[4096];
            int count = decompressor.inflate(buf);
            // If inflation completes within the first 4096-byte buffer, the string is built
            // straight from it.
            if (decompressor.finished()) {
                // optimized for one output block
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

    public static String getAbbreviation(String s) throws Exception {
        if (isEmpty(s)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Keeps the first character plus every later upper-case letter: "myStringValue" gives
        // "mSV".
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
     * trim string s
     */
    public static String trim(String s) {
        if (s == null) {
            return "";
        }
        // The text "null", in any case, is treated like a null reference and becomes "".
        if (s.equalsIgnoreCase("null")) {
            return "";
        }
        return s.trim();
    }

    /**
     * remove all whitespaces from string s
     */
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
     * checks whether value <code>value</code> matchs filter <code>filter</code>.
     * 
     * wildcards '*' and '%' can be used.
     * 
     * @param value
     *            value to check
     * @param valueFilter
     *            filter for value
     * @return true if value matchs filter value
     */
    public static boolean matchStrings(String value, String valueFilter) throws Exception {
        try {
            // A null value or filter never matches. A filter made only of wildcards yields no
            // pieces and matches any non-null value.
            if (value == null || valueFilter == null) {
                return false;
            }
            boolean match = true;
            String v = value.toLowerCase();
            // Each of '*', ',' and '%' separates filter pieces. The pieces must occur in value in
            // the given order, ignoring case, and anywhere, because nothing anchors the start or
            // end. The search resumes after each found piece, so "Hello World" matches "h*wor" and
            // "ell", but not "wor*hel".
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
     * saves a string to a file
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
        Set<String> ss = new HashSet<String>();
        for (String s : strings) {
            // The HashSet collapses duplicates and keeps no order.
            ss.add(s);
        }
        return ss;
    }

    public static List<String> makeStringList(String... strings) {
        // String arguments bind to this overload, which keeps nulls. The Object overload below
        // drops them.
        List<String> ss = new ArrayList<String>();
        for (String s : strings) {
            ss.add(s);
        }
        return ss;
    }

    public static List<String> makeStringList(Object... objects) {
        List<String> ss = new ArrayList<String>();
        for (Object o : objects) {
            // Nulls are dropped; everything else is converted with toString.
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
     * converts a camelcase string to a separated string ("HelloWorldAndHeavens" => "Hello World And Heavens")
     * 
     * @param text
     *            string in camel case format
     * @return each word separated with a space character
     */
    public static String convertFromCamelCase(String text) {
        // Text that already contains a space is returned unchanged. A space is inserted before
        // each upper-case letter after the first position, so "ABc" gives "A Bc".
        if (text.indexOf(" ") != -1) {
            return text;
        }
        final StringBuffer sb = new StringBuffer(text.length() + 5);
        int offset = 0;
        for (int i = 1; i < text.length(); i++) {
            if (Character.isUpperCase(text.charAt(i))) {
                sb.append(text.substring(offset, i)).append(" ");
                offset = i;
            }
        }
        sb.append(text.substring(offset));
        return sb.toString();
    }

    /**
     * encodes a string for usage in an HTTP URL
     * 
     * @param value
     *            string to be encoded
     * @return encoded string (UTF-8)
     */
    public static String encodeURL(String value) {
        try {
            if (isEmpty(value)) {
                return "";
            }
            // URLEncoder uses form encoding, so a space becomes '+'. Blank input gives "" without
            // encoding.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("unable to encode url '" + value + "'", e);
        }
    }

    /**
     * decodes a string for usage in an HTTP URL
     * 
     * @param value
     *            string to be decoded
     * @return decoded string (UTF-8)
     */
    public static String decodeURL(String value) throws Exception {
        try {
            if (isEmpty(value)) {
                return "";
            }
            // Blank input gives "". Form decoding turns '+' into a space.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new Exception("unable to decode url '" + value + "'", e);
        }
    }

    /**
     * Check whether the given {@code String} contains actual <em>text</em>. More specifically, this method returns {@code true} if the {@code String} is not {@code null}, its length
     * is greater than 0, and it contains at least one non-whitespace character.
     * <p>
     * 
     * 
     * @param str
     *            the {@code String} to check (may be {@code null})
     * @return {@code true} if the {@code String} is not {@code null}, its length is greater than 0, and it does not contain whitespace only
     * @see java.lang.Character#isWhitespace
     */
    public static boolean hasText(String str) {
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
     * @param source the comma separated string
     * @return Vector of strings
     */
    public static Vector<String> getVectorFromCommaSeparatedString(String source) {
        Vector<String> vectorResult = new Vector<String>();

        if (source == null) {
            return vectorResult;
        }

        // Unlike split(), String.split keeps empty inner fields and drops trailing empty ones:
        // "a,,b," gives "a", "", "b". A null source gives an empty vector.
        String results[] = source.split(",");
        for (String string : results) {
            vectorResult.add(string);
        }

        return vectorResult;
    }

    /**
     * Removes empty strings (null and "" including strings containing just whitespace touples) from the input.
     * 
     * @param parts
     * @return all input parts that are not empty strings
     */
    public static String[] removeEmptyStrings(String[] parts) {
        List<String> result = new ArrayList<String>();
        for (String part : parts) {
            // null, "" and whitespace-only entries are dropped. The rest keep their order and
            // their whitespace.
            if (hasText(part)) {
                result.add(part);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * ensures the given {@code number} to be of at least {@code numberWidth} characters by fill leading "0"'s. E.g., for the number {@code 12}and a required length of {@code 4} this method
     * returns {@code 0012}.
     * 
     * @param number
     * @param numberWidth
     * @return the number as String representation
     */
    public static String ensureNumberWidth(long number, final int numberWidth) {
        String result = number + "";
        // Worked example: 12 with width 4. j=10 is not above 12, but j=100 and j=1000 are, so two
        // zeros are prepended, giving "0012". Zero with width 3 gives "000". A number already
        // numberWidth digits wide gains nothing.
        for (int i = 2, j = 10; i <= numberWidth; i++, j *= 10) {
            if (j > number) {
                result = "0" + result;
            }
        }
        return result;
    }

    /**
     * pads the string with spaces on the right
     * 
     * @param str
     *            string to pad
     * @param leng
     *            length the result has to exceed
     * @return a new String padded with spaces on the right until its length is greater than leng.
     */
    public static String padString(String str, final int leng) {
        // The loop runs while i <= leng, so a shorter string ends one longer than leng: "ab" with
        // 4 gains three spaces and has length 5. A string already longer than leng is returned as
        // is.
        for (int i = str.length(); i <= leng; i++) {
            str += " ";
        }
        return str;
    }

    public static String getNonEmptyString(final String... strings) {
        for (String string : strings) {
            if (isNotEmpty(string)) {
                return string;
            }
        }
        return null;
    }

    /**
     * check if string contains numbers only
     * 
     * @param str
     *            string value
     * @return true if string is a number else false
     */
    public static boolean isNumeric(String str) {
        // Needs at least one digit, plus digits on both sides of an optional dot. "+1", ".5", "1."
        // and "1e3" are rejected.
        return str.matches("-?\\d+(\\.\\d+)?"); // match a number with optional '-' and decimal.
    }

    public static String obfuscate(String s, int frontVisible, int backVisible) {
        try {
            if (s == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // A character is kept when it lies in the first frontVisible or last backVisible
                // positions; all others become 'X'. "12345678" with 2 and 2 gives "12XXXX78". When
                // both counts together cover the length, nothing is masked.
                if (i < frontVisible || i >= (s.length() - backVisible)) {
                    sb.append(c);
                } else {
                    sb.append("X");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            throw Util.throwx(e, "can't obfuscate #1", s);
        }
    }

    /**
     * make a repeated String from c
     * 
     * @param c
     *            any char
     * @param count
     *            number of copies of c
     * @return a repeated string of c
     */
    public static String makeString(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * make a short log String for a given name, e.g. com.example.business.TestObject is converted to c.e.b.TestObject
     * 
     * @param className
     *            a java class name
     * @return modified dot separated class name
     */
    public static String makeLogClassName(String className) {
        StringBuilder sb = new StringBuilder();
        String[] tokens = className.split("\\.");
        for (int i = 0; i < tokens.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            // Every segment but the last is cut to its first character: "com.example.Foo" gives
            // "c.e.Foo". A name without dots comes back unchanged.
            if (i < (tokens.length - 1)) {
                sb.append(tokens[i].charAt(0));
            } else {
                sb.append(tokens[i]);
            }
        }
        return sb.toString();
    }

    /**
     * spit string <code>s</code> in list of lines independent of type of line break.
     * 
     * Note: accept both <code>\n</code> and <code>\r\n</code> line breaks.
     */
    public static List<String> getLines(String s) {
        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // '\r' is dropped wherever it appears, so "\r\n" and "\n" end lines alike. Empty inner
        // lines are kept, but a final line break adds no entry: "a\n\nb\n" gives "a", "", "b".
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\r':
                    break;
                case '\n':
                    result.add(sb.toString());
                    sb = new StringBuilder();
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

}

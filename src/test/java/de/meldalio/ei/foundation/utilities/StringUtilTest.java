/*
 * Checks string, file, reflection, time and HTML helpers. Most of them are called both on
 * StringUtil or Util in this package and on the classes of the same name in the base package,
 * which must give the same answer. The inputs are edge cases: a match at the end of the text, a
 * replacement that contains the match, text made only of stripped chars, null arguments, commas in
 * directory names and exceptions without a message.
 */
package de.meldalio.ei.foundation.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringUtilTest {

	@Test
	void replacesEveryMatchIncludingOneAtTheEnd() throws Exception {
		// The trailing dot is replaced too: a.b.c. has three dots and gives three slashes.
		assertEquals("a/b/c/", StringUtil.replace("a.b.c.", ".", "/"));
		// The two-character sequence of backslash and n becomes a line break.
		assertEquals("line\nnext\n", StringUtil.materializeSpecialChars("line\\nnext\\n"));
		assertEquals("abc", StringUtil.replace("abc", "x", "y"));
		assertEquals("pier/4/north/", de.meldalio.ei.foundation.utilities.base.StringUtil.replace("pier.4.north.", ".", "/"));
	}

	@Test
	void replacesWithAReplacementThatContainsTheMatch() {
		// The replacement contains the searched backslash, so a search restarting inside the
		// inserted text would never end; the timeout turns such a loop into a failure after ten
		// seconds instead of a hang.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			// Each single backslash becomes two: c:\pier\4 has two and the result has four.
			assertEquals("c:\\\\pier\\\\4", StringUtil.replace("c:\\pier\\4", "\\", "\\\\"));
			assertEquals("c:\\\\pier\\\\4", de.meldalio.ei.foundation.utilities.base.StringUtil.replace("c:\\pier\\4", "\\", "\\\\"));
		});
	}

	@Test
	void takesTextMadeOnlyOfStrippedCharsOrDelimitersAndNullArguments() throws Exception {
		// Stripping every character yields an empty string, and so does camel-casing text made
		// only of delimiters.
		assertEquals("", StringUtil.removeLeadingChars("000", "0"));
		assertEquals("", StringUtil.camelCaseFromDelimiters("__", "_"));
		// A null on either side compares as unequal instead of throwing.
		assertFalse(StringUtil.isEqualsIgnoreLineBreak("pier", null));
		assertEquals("", de.meldalio.ei.foundation.utilities.base.StringUtil.removeLeadingChars("000", "0"));
		assertEquals("", de.meldalio.ei.foundation.utilities.base.StringUtil.camelCaseFromDelimiters("__", "_"));
		assertFalse(de.meldalio.ei.foundation.utilities.base.StringUtil.isEqualsIgnoreLineBreak(null, "pier"));
	}

	@Test
	void findsFilesInEachListedBaseDirAndInSubDirsWithACommaInTheirName(@TempDir Path root) throws Exception {
		Path one = Files.createDirectories(root.resolve("a")).resolve("one.txt");
		Path two = Files.createDirectories(root.resolve("b/c,d")).resolve("two.txt");
		Files.writeString(one, "1");
		Files.writeString(two, "2");
		// Base dirs are separated by ';', so the comma in c,d is part of a directory name; two.txt
		// lies one level below base dir b and is still found.
		String baseDirs = root.resolve("a") + ";" + root.resolve("b");
		Set<String> expected = Set.of(one.toString(), two.toString());
		// The array from findFiles is compared as a set, so order does not matter.
		assertEquals(expected, Set.of(Util.findFiles(baseDirs, "*")));
		assertEquals(expected, Set.of(de.meldalio.ei.foundation.utilities.base.Util.findFiles(baseDirs, "*")));
	}

	@Test
	void findsEachOverloadByItsParameterTypes() {
		// The String and int overloads of valueOf are told apart by exact parameter type, the
		// primitive int included.
		assertEquals(String.class, Util.findClassMethod(Integer.class, "valueOf", new Class[] { String.class }).getParameterTypes()[0]);
		assertEquals(int.class, Util.findClassMethod(Integer.class, "valueOf", new Class[] { int.class }).getParameterTypes()[0]);
		assertEquals(String.class, de.meldalio.ei.foundation.utilities.base.Util.findClassMethod(Integer.class, "valueOf", new Class[] { String.class }).getParameterTypes()[0]);
		assertEquals(int.class, de.meldalio.ei.foundation.utilities.base.Util.findClassMethod(Integer.class, "valueOf", new Class[] { int.class }).getParameterTypes()[0]);
	}

	@Test
	void formatsTimespans() {
		// 3723004 ms is 1 h (3600000), 2 min (120000), 3 s (3000) and 4 ms; each part is padded to
		// two digits and the ms to three, and the false flag drops the ms.
		assertEquals("01:02:03.004", Util.time(3723004L));
		assertEquals("01:02:03", de.meldalio.ei.foundation.utilities.base.Util.time(3723004L, false));
		// elapsedTime writes the same span in words and leaves out the milliseconds.
		assertEquals("1 hour 2 minutes 3 seconds", Util.elapsedTime(3723004L));
		assertEquals("1 hour 2 minutes 3 seconds", de.meldalio.ei.foundation.utilities.base.Util.elapsedTime(3723004L));
	}

	@Test
	void sortsByAProperty() {
		List<File> files = Arrays.asList(new File("b"), new File("a"));
		// The list is sorted ascending by the property name, which File offers through getName.
		assertEquals(Arrays.asList(new File("a"), new File("b")), Util.sort(files, "name", true));
		assertEquals(Arrays.asList(new File("a"), new File("b")), de.meldalio.ei.foundation.utilities.base.Util.sort(files, "name", true));
	}

	@Test
	void keepsOnlyTheListedElements() {
		List<String> list = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		// Elements not in the array are removed from the list in place, and the order of the rest
		// is kept.
		Util.retainInList(list, new Object[] { "a", "c" });
		assertEquals(Arrays.asList("a", "c"), list);
	}

	/**
	 * A bean with only a getter, for checking that deepEquals compares getter values.
	 */
	public static class Pier {
		private final String name;

		public Pier(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	@Test
	void comparesBeansByTheirGetters() {
		// Two distinct Pier objects count as equal when getName returns equal values.
		assertTrue(Util.deepEquals(new Pier("north"), new Pier("north")));
		assertFalse(Util.deepEquals(new Pier("north"), new Pier("south")));
	}

	@Test
	void encodesAndDecodesHtmlTags() {
		// encodeHTML leaves these tags as they are, while decodeHTML turns br and a closing p into
		// line breaks.
		assertEquals("a<br>b<p/>c</p>", Util.encodeHTML("a<br>b<p/>c</p>"));
		assertEquals("a<br>b<p/>c</p>", de.meldalio.ei.foundation.utilities.base.Util.encodeHTML("a<br>b<p/>c</p>"));
		assertEquals("a\nb\nc", Util.decodeHTML("a<br>b</p>c"));
		assertEquals("a\nb\nc", de.meldalio.ei.foundation.utilities.base.Util.decodeHTML("a<br>b</p>c"));
		// A lone < with no tag after it is no line break, so -1 comes back.
		assertEquals(-1, Util.findLineBreak("a<"));
		assertEquals(-1, de.meldalio.ei.foundation.utilities.base.Util.findLineBreak("a<"));
	}

	@Test
	void cutsTheMessageOfAnExceptionWithoutMessage() {
		// An exception without a message gives null as prefix but an empty string as postfix.
		assertNull(Util.getMessagePrefix(new NullPointerException(), 10));
		assertEquals("", Util.getMessagePostfix(new NullPointerException(), 10));
		assertNull(de.meldalio.ei.foundation.utilities.base.Util.getMessagePrefix(new NullPointerException(), 10));
		assertEquals("", de.meldalio.ei.foundation.utilities.base.Util.getMessagePostfix(new NullPointerException(), 10));
	}
}

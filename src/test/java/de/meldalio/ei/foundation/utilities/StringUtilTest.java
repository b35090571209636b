package de.meldalio.ei.foundation.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void replacesEveryMatchIncludingOneAtTheEnd() throws Exception {
		assertEquals("a/b/c/", StringUtil.replace("a.b.c.", ".", "/"));
		assertEquals("line\nnext\n", StringUtil.materializeSpecialChars("line\\nnext\\n"));
		assertEquals("abc", StringUtil.replace("abc", "x", "y"));
		assertEquals("pier/4/north/", de.meldalio.ei.foundation.utilities.base.StringUtil.replace("pier.4.north.", ".", "/"));
	}
}

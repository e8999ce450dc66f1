package com.intellij.psi.codeStyle

import com.intellij.openapi.util.text.NaturalComparator
import com.intellij.openapi.util.text.Strings
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class NameUtilTest {
  private fun matcher(p: String) = NameUtil.buildMatcher(p, NameUtil.MatchingCaseSensitivity.NONE)

  @Test
  fun `camel humps and wildcards`() {
    assertTrue(matcher("fooBa").matches("FooBarBaz"))
    assertTrue(matcher("fbb").matches("FooBarBaz"))
    assertFalse(matcher("bar").matches("FooBarBaz"))
    assertTrue(matcher("*bar").matches("FooBarBaz"))
    assertEquals(listOf(MatchedFragment(0, 1), MatchedFragment(3, 4), MatchedFragment(6, 7)), matcher("fbb").matchingFragments("FooBarBaz"))
  }

  @Test
  fun `start matches rank above inner ones`() {
    val m = matcher("*map")
    assertTrue(m.matchingDegree("MapUtil") > m.matchingDegree("HashMap"))
  }

  @Test
  fun `plurals and natural order`() {
    assertEquals(listOf("usages", "entries", "classes", "Keys"), listOf("usage", "entry", "class", "Key").map { Strings.pluralize(it) })
    assertEquals(listOf("file2", "File10", "file10a"), listOf("file10a", "File10", "file2").sortedWith(NaturalComparator.INSTANCE))
  }
}

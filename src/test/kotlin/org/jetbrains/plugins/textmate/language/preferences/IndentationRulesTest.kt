package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.regex.RegexFacade
import org.jetbrains.plugins.textmate.regex.StringWithId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class IndentationRulesTest {
  @Test
  fun `later rules replace only the patterns they set`() {
    val base = IndentationRules("\\{$", "^\\}", null, null)
    val merged = base.updateWith(IndentationRules(null, "^\\s*\\}", "if$", null))
    assertEquals(IndentationRules("\\{$", "^\\s*\\}", "if$", null), merged)
    assertTrue(IndentationRules.empty().isEmpty())
    assertFalse(merged.isEmpty())
  }

  @Test
  fun `scopes built alike are equal and whitespace is its own scope`() {
    assertEquals(TextMateScope("source.x_comment", null), TextMateScope("source.x_comment", null))
    assertNotEquals(TextMateScope.EMPTY, TextMateScope.WHITESPACE)
  }

  @Test
  fun `a pattern matches anywhere in the line`() {
    assertTrue(RegexFacade.regex("\\{\\s*$").match(StringWithId("if (x) {  "), null).matched())
    assertFalse(RegexFacade.regex("^\\}").match(StringWithId("  }"), null).matched())
  }
}

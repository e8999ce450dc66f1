package elnovia.model

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ThemeTextAttributeTest {
  @Test
  fun `a language key falls back to the dotted prefix the theme has`() {
    val theme = Theme(mapOf(ThemeKey<Any>("keyword") to "kw", ThemeKey<Any>("identifier.function") to "fn"))
    assertEquals("kw", theme.getTextAttribute("keyword.kotlin"))
    assertEquals("fn", theme.getTextAttribute("identifier.function.call.kotlin"))
    assertNull(theme.getTextAttribute("string.kotlin"))
  }
}

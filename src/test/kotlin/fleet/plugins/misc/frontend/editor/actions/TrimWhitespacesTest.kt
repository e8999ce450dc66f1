package fleet.plugins.misc.frontend.editor.actions

import kotlin.test.Test
import kotlin.test.assertEquals

class TrimWhitespacesTest {
  @Test
  fun cutsTrailingSpacesAndTabsButKeepsCrlf() {
    assertEquals(listOf(1L to " \t", 7L to "  "), trailingWhitespaceCuts("a \t\r\nbc  ", emptyList()))
  }

  @Test
  fun skipsIgnoredLines() {
    assertEquals(listOf(5L to " "), trailingWhitespaceCuts("a  \nb \nc", listOf(0L..0L)))
  }
}

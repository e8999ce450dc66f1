package fleet.plugins.misc.frontend.settings

import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

class PresentableNameFromSettingsKeyTest {
  @Test
  fun `last dotted segment is split at humps`() {
    assertEquals("Font size", presentableNameFromSettingsKey("editor.fontSize"))
  }

  @Test
  fun `dashes and underscores separate words and the receiver form agrees`() {
    assertEquals("Show line numbers", "editor.show_line-numbers".presentableNameFromSettingsKey())
  }
}

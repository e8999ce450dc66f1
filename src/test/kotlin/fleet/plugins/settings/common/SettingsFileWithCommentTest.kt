package fleet.plugins.settings.common

import andel.text.Text
import fleet.common.settings.ParsingResult
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.json.JsonPrimitive

class SettingsFileWithCommentTest {
  // A settings file with a comment above its object failed to load ("should be a correct JSON object"): the comment
  // counted as a second value at the top level.
  @Test
  fun `a settings file with a comment above its object gives its settings`() {
    assertEquals(ParsingResult.Success(mapOf("editor.fontSize" to JsonPrimitive(14))),
                 parseJsonConfig(Text.fromString("// my settings\n{\n  \"editor.fontSize\": 14\n}\n")))
  }
}

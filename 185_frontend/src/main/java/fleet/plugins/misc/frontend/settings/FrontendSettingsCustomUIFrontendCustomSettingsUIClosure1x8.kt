/*
 * Sets up the editor-code setting tied to EditorSettingsKeys.honorCamelHumps, shown as a checkbox
 * with a description under a fixed display name.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x8 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Honor \"CamelHumps\" and \"snake_case\""
      group = SettingsGroups.editorCode

      // trimIndent strips only the shared indentation and the blank first and last lines, so the
      // description keeps its two lines.
      registerSettingsCheckboxWithDetails(
        this,
        EditorSettingsKeys.honorCamelHumps,
        description = """
          Treat word parts as separate words in camel- and
          snake-case identifiers and literals
        """.trimIndent()
      )
    }
  }
}

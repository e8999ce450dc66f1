/*
 * Defines the font weight setting as a dropdown bound to EditorRenderingSettingsKeys.fontWeight,
 * which shows readable labels in place of the numeric weights it stores.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.SettingBuilder

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x6 : (SettingBuilder) -> Unit {
  override fun invoke(builder: SettingBuilder) {
    builder.ui {
      // Keys are the stored weight values; for example, 700 is shown as "Bold". The same map
      // supplies both the option names and the dropdown labels.
      val valueToLabelMapping = mapOf(
        100 to "Thin",
        200 to "Extra-Light (Ultra-Light)",
        300 to "Light",
        400 to "Normal (Regular)",
        500 to "Medium",
        600 to "Semi-Bold (Demi-Bold)",
        700 to "Bold",
        800 to "Extra-Bold (Ultra-Bold)",
        900 to "Black (Heavy)",
        950 to "Extra Black (Ultra-Black)",
      )
      presentableName = "Font weight"
      optionsNames { valueToLabelMapping as Map<Any, String> }
      renderer { lazyDocument, textMatcher, _ ->
        dropDownListWithCustomMapping(
          settingsKey = EditorRenderingSettingsKeys.fontWeight,
          lazyDocument = lazyDocument,
          matcher = textMatcher,
          mapping = valueToLabelMapping,
        )
      }
    }
  }
}

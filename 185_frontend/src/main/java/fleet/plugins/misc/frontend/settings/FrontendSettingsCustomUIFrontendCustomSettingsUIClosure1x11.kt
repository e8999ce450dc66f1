/*
 * Sets the name, editor-appearance group and millisecond units for the tooltip delay setting. It
 * also ties the setting to the show-tooltip-on-hover checkbox: the identity filter passes the
 * checkbox value through, and the alignment runs from the checkbox to the text input.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsDependency
import fleet.frontend.settings.SettingsDependencyAlignment
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsUnits

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x11: (SettingBuilder) -> Unit {
  override fun invoke(settingBuilder: SettingBuilder) {
    settingBuilder.ui {
      presentableName = "Tooltip delay"
      group = SettingsGroups.editorAppearance
      // MS only labels the number, so an entered 500 is shown as 500 ms.
      units = SettingsUnits.MS
      // Only shown while tooltips on hover are enabled
      dependency = SettingsDependency(
        settingsKey = EditorSettingsKeys.showTooltipOnHover,
        filtration = { it },
        alignment = SettingsDependencyAlignment.FROM_CHECKBOX_TO_TEXT_INPUT
      )
    }
  }
}

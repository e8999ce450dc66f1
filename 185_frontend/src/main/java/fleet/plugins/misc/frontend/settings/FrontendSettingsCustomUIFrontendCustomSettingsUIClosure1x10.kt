/*
 * Configures the auto-save setting in the global settings group by pairing each AutoSaveState with
 * a display label. One label map feeds both optionsNames and the drop-down renderer, so the option
 * names and the shown choices always match.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.document.AutoSaveState
import fleet.common.document.autoSaveSettingKey
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x10: (SettingBuilder) -> Unit {
  override fun invoke(settingBuilder: SettingBuilder) {
    settingBuilder.ui {
      group = SettingsGroups.global

      // The labels come only from this map, so a new AutoSaveState needs an entry here to get a
      // name in both places.
      val autoSaveOptionNames = mapOf(
        AutoSaveState.Off to "Off",
        AutoSaveState.OnFocus to "On focus change",
        AutoSaveState.AfterDelay to "After delay"
      )
      optionsNames(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x10x1x1(autoSaveOptionNames))

      renderer { document, textMatching, _ ->
        dropDownListWithCustomMapping(settingsKey = autoSaveSettingKey,
                                      lazyDocument = document,
                                      matcher = textMatching,
                                      mapping = autoSaveOptionNames)
      }
    }
  }
}

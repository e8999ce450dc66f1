package fleet.frontend.settings

import androidx.compose.runtime.Composable
import fleet.common.settings.SettingsKey
import fleet.common.fs.SharedWorkspaceRootEntity

/** Registers the settings of a plugin, while it loads. */
interface SettingsRegistrar {
  fun setting(setting: SettingsKey<*>, settingBuilder: SettingBuilder.() -> Unit = {})

  /** The form whose [settingBuilder] is composable; it is composed once, at once, against the setting's builder. */
  fun <T> setting(setting: SettingsKey<T>, settingBuilder: @Composable (SettingBuilder) -> Unit) {
    setting(setting) {
      val builder = this
      composeOnce { settingBuilder(builder) }
    }
  }

  fun changeSettingPriority(setting: SettingsKey<*>, priority: Int)

  fun groupReactiveFetching(group: SettingsGroup.TopLevelGroup, lambda: (SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup.Subgroup, CustomSettingsProperty>>)

  fun customSettingProperty(group: SettingsGroup, property: CustomSettingsProperty)
}

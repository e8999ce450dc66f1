package fleet.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.common.fs.SharedWorkspaceRootEntity

/** Registers the settings of a plugin, while it loads. */
interface SettingsRegistrar {
  fun setting(setting: SettingsKey<*>, settingBuilder: SettingBuilder.() -> Unit = {})

  fun changeSettingPriority(setting: SettingsKey<*>, priority: Int)

  fun groupReactiveFetching(group: SettingsGroup.TopLevelGroup, lambda: (SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup.Subgroup, CustomSettingsProperty>>)

  fun customSettingProperty(group: SettingsGroup, property: CustomSettingsProperty)
}

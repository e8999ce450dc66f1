package fleet.frontend.navigation

import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.SettingsGroup
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.Serializable

/** Where the settings view opens: at a location, a group in it, or a setting in it. */
@Serializable
sealed class SettingsNavigationTarget {
  @Serializable
  data object JustOpen : SettingsNavigationTarget()

  @Serializable
  data class Location(val location: SettingsLocation) : SettingsNavigationTarget()

  @Serializable
  data class LocationAndGroup(val group: SettingsGroup, val location: SettingsLocation) : SettingsNavigationTarget()

  @Serializable
  data class LocationAndSettingsKey(val settingKey: String, val location: SettingsLocation) : SettingsNavigationTarget() {
    val key: String get() = settingKey
  }
}

/** The view type of the settings view. */
val settingsViewType: ViewTypeId<SettingsNavigationTarget> = ViewTypeId("settings")

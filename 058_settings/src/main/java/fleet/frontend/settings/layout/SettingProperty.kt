package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.matches
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import fleet.frontend.settings.SettingsGroup
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Class representing a setting property that appears on the settings page
 */
sealed class SettingProperty(
    val group: SettingsGroup,
    val presentableName: String,
    val aliases: List<String> = emptyList()
) {

  /**
   * Key-based setting
   */
  class FromKey(
      val key: SettingsKey<*>,
      group: SettingsGroup,
      presentableName: String,
      aliases: List<String>
  ) : SettingProperty(group, presentableName, aliases)

  /**
   * Setting with a fully custom render on Settings page
   */
  class Other(
      group: SettingsGroup,
      presentableName: String,
      val settingsLocations: Set<SettingsLocation>,
      val shouldBeShown: (Location, TextMatching.Matcher) -> Boolean = { _, matcher -> matcher.matches(presentableName) },
      val isAvailable: (Location) -> Boolean = { true },
      val priority: Int = 0,
      val headerRender: SettingsControlHeaderView? = null,
      val suffixRender: SettingsControlSuffixView? = null,
      val render: @Composable (ElnoviaContext, Location, TextMatching.Matcher, StateCell<PersistentSet<Pair<String, SettingsGroup>>>) -> Unit,
  ) : SettingProperty(group, presentableName)
}

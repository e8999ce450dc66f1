/*
 * Describes a settings property drawn by custom UI, with its display name, the settings locations
 * it applies to, and optional header and suffix views.
 */
package fleet.frontend.settings

import androidx.compose.runtime.Composable
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.TextMatching

import kotlinx.collections.immutable.PersistentSet

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The render callback gets the Location being edited and a state cell of string and SettingsGroup
 * pairs.
 */
data class CustomSettingsProperty(
  val presentableName: String,
  val locations: Set<SettingsLocation>,
  val headerRender: SettingsControlHeaderView? = null,
  val suffixRender: SettingsControlSuffixView? = null,
  val render: @Composable (ElnoviaContext, Location, TextMatching.Matcher, StateCell<PersistentSet<Pair<String, SettingsGroup>>>) -> Unit,
)

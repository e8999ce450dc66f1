package fleet.supervisor.api

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import fleet.dock.connectors.WelcomeScreenItemKey

/**
 * One entry of the welcome screen's side bar: its key, its icon and name (none: the key's own
 * defaults are shown) and the detail pane it renders when selected.
 */
interface WelcomeScreenItem {
  fun key(): WelcomeScreenItemKey

  fun icon(): ThemeKey<String>? = null

  fun name(): String? = null

  @Composable
  fun ElnoviaContext.renderDetail(externalParams: Map<String, String>)
}

/*
 * Models the rows of a plugin settings list as a closed set: category headers, two spacer rows
 * without state, and plugin entries, so code that switches on a row can cover every case.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable
import fleet.bundles.PluginVersion
import elnovia.ElnoviaContext

sealed interface PluginListItem {
  /**
   * The button renderer defaults to null, so a header may have no button.
   */
  data class Category(
    val name: String,
    val size: Int,
    val buttonRender: (@Composable (ElnoviaContext) -> Unit)? = null,
  ) : PluginListItem

  data object Gap : PluginListItem
  data object HalfGap : PluginListItem

  data class Item(
    val pluginInfo: BasicPluginInfo,
    val installed: PluginInstalledState,
    val managementContext: PluginManagementContext,
    val requiredByWorkspace: RequiredState,
    val installedVersion: PluginVersion? = null,
    val availableUpdateVersion: PluginVersion? = null,
  ) : PluginListItem

  /**
   * Unlike Item, this carries no install or workspace state, and remove defaults to false.
   */
  data class NewConfigurationItem(
    val pluginInfo: BasicPluginInfo,
    val remove: Boolean = false,
    val installedVersion: PluginVersion? = null,
    val availableUpdateVersion: PluginVersion? = null,
  ) : PluginListItem
}

/*
 * A closed set of ways to choose frontend plugins: two fixed modes, or an explicit list of names.
 */
package fleet.frontend

import fleet.bundles.PluginName

sealed class FrontendPluginsMode {
  data object FollowWorkspace : FrontendPluginsMode()

  data object DebugLocalPlugins : FrontendPluginsMode()

  data class LoadOnly(val plugins: List<PluginName>) : FrontendPluginsMode()
}

/*
 * Captures the inputs for resolving workspace plugins. When invoked, it passes them unchanged to
 * resolveWorkspacePlugins and returns the resulting PluginResolutionResult.
 */
package fleet.workspace

import fleet.bundles.PluginRepository
import fleet.bundles.PluginResolutionResult
import fleet.bundles.PluginVersion
import fleet.bundles.PluginsConfig
import fleet.bundles.resolveWorkspacePlugins
import kotlinx.coroutines.CoroutineScope

internal class WorkspacePluginsResolveInitialPluginConfigClosure2x1(
  private val initialPluginsConfig: PluginsConfig,
  private val currentShipVersion: PluginVersion,
  private val trustedPluginsRepo: PluginRepository?,
) : suspend (CoroutineScope) -> PluginResolutionResult {
  /**
   * The coroutine scope argument is not used.
   */
  override suspend fun invoke(scope: CoroutineScope): PluginResolutionResult =
    resolveWorkspacePlugins(
      initialPluginsConfig,
      currentShipVersion,
      trustedPluginsRepo,
    )
}

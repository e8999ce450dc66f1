/*
 * Starts plugin config resolution, trusted marking of the applied config, and FUS config creation
 * as three concurrent coroutines inside a tracing span named frontendPluginsLoading; none waits on
 * another.
 */
package fleet.ship.desktop

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.markAppliedConfigTrusted
import fleet.frontend.createFusConfigAndQuitIfNeeded
import fleet.frontend.pluginsConfigResolution
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FrontendWithFrontendClosure3x5x2x1x1x2x2x1x1(
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    spannedScope("frontendPluginsLoading") {
      launch {
        // Uses the mode and marketplace flag captured at construction.
        pluginsConfigResolution(pluginsMode, provideMarketplaceRepository)
      }
      launch {
        markAppliedConfigTrusted()
      }
      launch {
        createFusConfigAndQuitIfNeeded()
      }
    }
  }
}

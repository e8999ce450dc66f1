/*
 * Suspending callback that loads workspace plugins inside a traced span named
 * workspacePluginsLoading. After any StartupBarrier in the context is released, it launches
 * pluginsConfigResolution and markAppliedConfigTrusted as two child coroutines.
 */
package fleet.workspace

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.markAppliedConfigTrusted
import fleet.kernel.StartupBarrier
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x2x1x2x1x1x1(
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    spannedScope("workspacePluginsLoading") {
      // Plugin loading starts only once the startup barrier, if present, is released
      this.coroutineContext[StartupBarrier]?.let { it.wait() }
      // Both launches start together, so the code sets no order between pluginsConfigResolution
      // and markAppliedConfigTrusted.
      launch {
        pluginsConfigResolution(pluginsMode, provideMarketplaceRepository)
      }
      launch {
        markAppliedConfigTrusted()
      }
    }
  }
}

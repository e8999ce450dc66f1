package fleet.common.plugins

import fleet.bundles.PluginSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Runs the caller's body with the trusted plugin set.
 */
internal class TrustedPluginRepositoryWithTrustedPluginsRepositoryClosure2x1x1(
  private val body: suspend CoroutineScope.(StateFlow<PluginSet>) -> Unit,
  private val stateFlow: StateFlow<PluginSet>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.body(stateFlow)
  }
}

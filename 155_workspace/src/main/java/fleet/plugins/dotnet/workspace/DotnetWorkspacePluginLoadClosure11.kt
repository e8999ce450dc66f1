/*
 * For each UnitySolutionTrackerApi service, launches a coroutine that passes
 * DotnetWorkspacePluginLoadClosure11x1x1, built for that service, to durable.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.topology.each
import fleet.kernel.rete.launchOnEach
import fleet.plugins.dotnet.common.api.UnitySolutionTrackerApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure11 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    each(UnitySolutionTrackerApi).launchOnEach { service ->
      durable(DotnetWorkspacePluginLoadClosure11x1x1(service))
    }
  }
}

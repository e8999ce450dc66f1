/*
 * Launches a collector in the durable scope over a flow built from the backend, with causality
 * tracking removed. Through collectLatest, each new emission cancels the handling of the previous
 * one. The handler gets the subscription set, the launched coroutine's scope, the plugin scope and
 * the backend.
 */
package fleet.workspace.run.impl.build

import fleet.api.BuildProgressApi
import fleet.api.BuildProgressId
import fleet.common.topology.Service
import fleet.kernel.plugins.PluginScope
import fleet.util.withoutCausality

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class BackendBuildProgressUpdatingBackendBuildProgressUpdatingClosure2x1(
  private val backend: Service<BuildProgressApi>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(durableScope: CoroutineScope) {
    // A new set is made on each invoke call and shared by every emission's handler, so ids can be
    // tracked from one emission to the next.
    val activeSubscriptions = ConcurrentHashMap.newKeySet<BuildProgressId>()
    durableScope.launch {
      withoutCausality(
        BackendBuildProgressUpdatingBackendBuildProgressUpdatingClosure2x1x1x1(backend)
      ).collectLatest(
        BackendBuildProgressUpdatingBackendBuildProgressUpdatingClosure2x1x1x2(activeSubscriptions, this, pluginScope, backend)
      )
    }
  }
}

/*
 * Starts one coroutine per build progress that is not yet tracked, so output is appended for that
 * progress. A shared concurrent id set prevents a second coroutine for the same id while the first
 * is running.
 */
package fleet.workspace.run.impl.build

import fleet.api.BuildProgressApi
import fleet.api.BuildProgressDescriptor
import fleet.api.BuildProgressId
import fleet.common.topology.Service
import fleet.kernel.plugins.PluginScope

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BackendBuildProgressUpdatingBackendBuildProgressUpdatingClosure2x1x1x2(
  private val activeSubscriptions: ConcurrentHashMap.KeySetView<BuildProgressId, Boolean>,
  private val scope: CoroutineScope,
  private val pluginScope: PluginScope,
  private val backend: Service<BuildProgressApi>,
) : suspend (List<BuildProgressDescriptor>) -> Unit {
  override suspend fun invoke(buildProgresses: List<BuildProgressDescriptor>) {
    // associateBy keeps the last descriptor for each id, so duplicates within one list start only
    // one job.
    buildProgresses
      .filter { it.id !in activeSubscriptions }
      .associateBy { it.id }
      .values
      .forEach { progress ->
        activeSubscriptions.add(progress.id)
        scope
          .launch {
            appendToBuildOutput(pluginScope, backend, progress)
          }
          .invokeOnCompletion {
            // The id is removed on any completion, including failure or cancellation, so a later
            // list can start a new job for that id.
            activeSubscriptions.remove(progress.id)
          }
      }
  }
}

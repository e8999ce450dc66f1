/*
 * Turns a build progress service into a suspending function that returns the backend's stream of
 * progress descriptor lists and does not use the scope passed in.
 */
package fleet.workspace.run.impl.build

import fleet.api.BuildProgressApi
import fleet.api.BuildProgressDescriptor
import fleet.common.topology.Service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class BackendBuildProgressUpdatingBackendBuildProgressUpdatingClosure2x1x1x1(
  private val backend: Service<BuildProgressApi>,
) : suspend (CoroutineScope) -> Flow<List<BuildProgressDescriptor>> {
  override suspend fun invoke(scope: CoroutineScope): Flow<List<BuildProgressDescriptor>> {
    return backend.api.subscribeForProgresses()
  }
}

/*
 * On each call, returns a flow of the set of project roots whose indexing status is explicitly
 * set, by subscribing through the backend service inside durable.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.Flow

internal class BackendPluginsServiceViewBackendIndexingStatusServiceViewStateCellClosure1x1(
  val service: Service<BackendIndexingStatusApi>,
) : suspend () -> Flow<Set<ProjectRootId>> {
  override suspend fun invoke(): Flow<Set<ProjectRootId>> {
    return durable {
      service.api.subscribeForProjectsWithExplicitlySetIndexingStatus()
    }
  }
}

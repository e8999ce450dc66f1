/*
 * Declares the RPC contract for setting, clearing and watching a per-project indexing status and
 * for reporting the start and end of batch changes. The companion object is the API key, built
 * from the descriptor object and a Unit serializer. It throws IllegalStateException with its
 * message if that descriptor is null.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
public interface BackendIndexingStatusApi : RemoteApi<Unit> {
  public suspend fun setIndexingStatus(projectId: ProjectRootId)

  public suspend fun clearIndexingStatus(projectId: ProjectRootId)

  public suspend fun subscribeForProjectsWithExplicitlySetIndexingStatus(): Flow<Set<ProjectRootId>>

  public suspend fun reportBatchChangeStarted(projectId: ProjectRootId)

  public suspend fun reportBatchChangeFinished(projectId: ProjectRootId)

  public companion object : ApiKey<BackendIndexingStatusApi> by ApiKey.build(
        checkNotNull(BackendIndexingStatusApiRemoteApiDescriptorImpl) {
          "Couldn't get remoteApiDescriptor for ${BackendIndexingStatusApi::class}, enable RPC plugin"
        },
        Unit.serializer(),
      )
}

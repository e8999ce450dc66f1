package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

/** Commands typed in "Run anything": the providers of a project, their commands matching a pattern, and the task a command runs. */
@Rpc
interface RunAnythingApi : RemoteApi<Unit> {
  suspend fun findRunAnythingProviders(projectId: ProjectRootId): Flow<RunAnythingProviderDescriptor>
  suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int): Flow<String>
  suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String): RunTask?

  companion object : ApiKey<RunAnythingApi> by ApiKey.build(RunAnythingApiRemoteApiDescriptorImpl, Unit.serializer())
}

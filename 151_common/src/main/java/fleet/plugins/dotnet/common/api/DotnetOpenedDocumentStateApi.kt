package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.api.workspace.CodeInsightDocumentId
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

/**
 * The backend's view of opened C# documents: which project context each one is analysed in, and a
 * way to switch it.
 */
@Rpc
interface DotnetOpenedDocumentStateApi : RemoteApi<Unit> {
  suspend fun subscribeForDocumentState(): Flow<DotnetDocumentState>

  suspend fun changeContext(uid: CodeInsightDocumentId, descriptor: FleetDotnetProjectDescriptor)

  /**
   * The project file of [descriptor], or null when the backend does not know the project.
   */
  suspend fun calculateProjectPath(descriptor: FleetDotnetProjectDescriptor): FileAddress?

  companion object : ApiKey<DotnetOpenedDocumentStateApi> by ApiKey.build(
    DotnetOpenedDocumentStateApiRemoteApiDescriptorImpl,
    Unit.serializer())
}

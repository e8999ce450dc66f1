package fleet.maven.protocol

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/** Why a Maven import failed; it crosses the rpc boundary as [MavenApi.reimportProject]'s error. */
@Serializable
data class MavenImportError(val message: String)

/** The Maven service of a workspace. */
@Rpc
interface MavenApi : RemoteApi<Unit> {
  /** Imports the Maven project at [projectId] again; a failure comes back as the error value. */
  suspend fun reimportProject(projectId: ProjectRootId): RpcResult<Unit, MavenImportError>

  companion object : ApiKey<MavenApi> by ApiKey.build<MavenApi, Unit>(remoteApiDescriptor<MavenApi>(), Unit.serializer())
}

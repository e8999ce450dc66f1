package fleet.plugins.amper.protocol

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow

/**
 * The workspace side of the Amper plugin: imports a project root again and reports what happens
 * to it. Method names and parameter types must match the descriptor and client stub.
 */
@Rpc
interface AmperApi : RemoteApi<Unit> {
  /** Imports the root again; a failed import answers with the error to show. */
  suspend fun reimportProject(rootId: ProjectRootId): RpcResult<Unit, AmperImportError>

  /** The notifications about the root, or null when the root is not an Amper project. */
  suspend fun notifications(rootId: ProjectRootId): Flow<AmperNotification>?

  companion object : ApiKey<AmperApi> by ApiKey<AmperApi>()
}

/*
 * Declares a remote RPC interface for reimporting a project and for locating tests. Its companion
 * serves as the ApiKey, built from the interface's descriptor with Unit serialization.
 */
package fleet.gradle.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.serialization.builtins.serializer

@Rpc
interface GradleApi : RemoteApi<Unit> {
  /**
   * Failure is carried in the RpcResult as a GradleImportError.
   */
  suspend fun reimportProject(projectId: ProjectRootId): RpcResult<Unit, GradleImportError>
  suspend fun findTestLocation(projectRootId: ProjectRootId?, fqClassName: String, methodName: String?, additionalInfo: String?): Location?

  companion object : ApiKey<GradleApi> by ApiKey.build<GradleApi, Unit>(remoteApiDescriptor<GradleApi>(), Unit.serializer())
}

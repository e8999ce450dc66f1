/*
 * RPC interface for changing an Xcode project under a project root. Every call takes a
 * ProjectRootId, followed by paths or names. processMultipleRequests accepts a mixed list of the
 * serializable request types, and most single operations report their outcome as a Boolean.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.serialization.builtins.serializer

@Rpc
interface MercuryXcodeManipulatorApi : RemoteApi<Unit> {
  /**
   * Returns an Int rather than the Boolean returned by the single-operation calls.
   */
  suspend fun processMultipleRequests(
    projectRootId: ProjectRootId,
    requests: List<MercuryXcodeManipulationRequest>
  ): Int

  suspend fun addToTarget(
    projectRootId: ProjectRootId,
    sourceFile: ProtocolPath,
    projectName: String,
    targetName: String,
  ): Boolean

  suspend fun removeFile(
    projectRootId: ProjectRootId,
    sourceFile: ProtocolPath,
  ): Boolean

  suspend fun createGroup(
    projectRootId: ProjectRootId,
    directory: ProtocolPath
  ): Boolean

  suspend fun moveFile(
    projectRootId: ProjectRootId,
    sourceFile: ProtocolPath,
    destinationFile: ProtocolPath,
  ): Boolean

  /**
   * Returns Unit, so callers get no success flag from this call.
   */
  suspend fun addKotlinBuildStep(
    projectRootId: ProjectRootId,
    targetName: String,
    kotlinProjectRoot: String,
    kotlinModuleName: String,
  )

  /**
   * The companion serves as this API's ApiKey. It is built from the generated descriptor and the
   * Unit serializer, which matches RemoteApi<Unit>.
   */
  companion object Companion : ApiKey<MercuryXcodeManipulatorApi> by ApiKey.build(
    remoteApiDescriptor<MercuryXcodeManipulatorApi>(),
    Unit.serializer()
  )
}

/*
 * Declares an RPC interface with one suspend method taking a directory address and media type and
 * returning a nullable string.
 */
package fleet.protocol.code.packages

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.api.workspace.document.MediaType
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface PackageApi : RemoteApi<Unit> {

  /**
   * The companion is the API key, built from the descriptor object and a Unit serializer matching
   * the RemoteApi<Unit> type argument.
   */
  companion object : ApiKey<PackageApi> by ApiKey.build(PackageApiRemoteApiDescriptorImpl, Unit.serializer())

  suspend fun findPackageByDirectory(directoryAddress: FileAddress, mediaType: MediaType): String?

}

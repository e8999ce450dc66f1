/*
 * Declares an RPC interface for finding JDKs: one call detects toolchains from a file address, and
 * the other turns named Java homes into toolchain descriptions.
 */
package fleet.java.protocol

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.serialization.serializer

@Rpc
interface FleetJdkFinderApi : RemoteApi<Unit> {
  suspend fun detectJdkPaths(fileAddress: FileAddress): List<ToolchainDescription>
  suspend fun javaHomesToRuntimes(javaHomes: List<JavaHomeAndName>): List<ToolchainDescription>

  /**
   * The key pairs the generated descriptor with a Unit serializer, matching the RemoteApi<Unit>
   * type parameter.
   */
  companion object : ApiKey<FleetJdkFinderApi> by ApiKey.build(remoteApiDescriptor = FleetJdkFinderApiRemoteApiDescriptorImpl ?: error("Couldn't get remoteApiDescriptor for ${FleetJdkFinderApi::class}, enable RPC plugin"),
     objectSerializer = serializer<Unit>())
}

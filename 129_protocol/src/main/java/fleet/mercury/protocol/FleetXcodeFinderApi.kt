/*
 * RPC interface that reports supported Xcode versions and turns detected or given Xcode paths into
 * toolchain descriptions.
 */
package fleet.mercury.protocol

import fleet.api.HostId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.toolchain.protocol.ToolchainDescription

@Rpc
interface FleetXcodeFinderApi : RemoteApi<Unit> {

  suspend fun getSupportedVersions(): XcodeSupportedVersions

  suspend fun detectXcodePaths(hostId: HostId): List<ToolchainDescription>
  suspend fun xcodePathsToToolchains(xcodePaths: List<XcodeAndName>): List<ToolchainDescription>


  /**
   * Companion delegates to ApiKey, so FleetXcodeFinderApi itself works as its lookup key.
   */
  companion object : ApiKey<FleetXcodeFinderApi> by ApiKey<FleetXcodeFinderApi>()
}

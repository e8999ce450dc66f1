/*
 * Client-side implementation that forwards each interface call to one handler as the method name
 * plus an argument array, then casts the untyped result back to the declared return type.
 */
package fleet.mercury.protocol

import fleet.api.HostId
import fleet.toolchain.protocol.ToolchainDescription

class FleetXcodeFinderApiClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : FleetXcodeFinderApi {
  override suspend fun getSupportedVersions(): XcodeSupportedVersions {
    // Empty array because this method takes no parameters.
    return invocationHandler("getSupportedVersions", arrayOf()) as XcodeSupportedVersions
  }

  override suspend fun detectXcodePaths(hostId: HostId): List<ToolchainDescription> {
    return invocationHandler("detectXcodePaths", arrayOf<Any?>(hostId)) as List<ToolchainDescription>
  }

  override suspend fun xcodePathsToToolchains(xcodePaths: List<XcodeAndName>): List<ToolchainDescription> {
    return invocationHandler("xcodePathsToToolchains", arrayOf<Any?>(xcodePaths)) as List<ToolchainDescription>
  }
}

/*
 * Asks one finder service to detect Xcode toolchains on the host's hostId and returns its
 * descriptions unchanged.
 */
package fleet.mercury.workspace

import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.toolchain.protocol.ToolchainDescription

internal suspend fun detectXcodeToolchainsOf(service: Service<FleetXcodeFinderApi>, host: Host): List<ToolchainDescription> {
  return service.api.detectXcodePaths(host.hostId)
}

/*
 * Gathers Xcode toolchain descriptions from every finder service for one host and returns them as
 * one list, sorted by the reversed Xcode toolchain comparator.
 */
package fleet.mercury.workspace

import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.rpc.client.durable
import fleet.toolchain.protocol.ToolchainDescription

internal suspend fun collectXcodeToolchains(services: Set<Service<FleetXcodeFinderApi>>, host: Host): List<ToolchainDescription> {
  // Services are queried one after another, each inside durable, and their lists are flattened
  // before sorting.
  return services
    .flatMap { s ->
      durable { detectXcodeToolchainsOf(s, host) }
    }
    .sortedWith(XcodeToolchainComparator.reversed())
}

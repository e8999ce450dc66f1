package fleet.mercury.workspace

import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.mercury.protocol.FleetXcodeFinderApi

// The Xcode finder services seen now; the set may be empty.
internal object XcodeToolchainCreateXcodeToolchainClosure1x1x1 : () -> Set<Service<FleetXcodeFinderApi>> {
  override fun invoke(): Set<Service<FleetXcodeFinderApi>> = all(FleetXcodeFinderApi)
}

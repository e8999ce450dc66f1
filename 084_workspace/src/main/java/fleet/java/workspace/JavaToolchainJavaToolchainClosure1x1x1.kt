/*
 * Returns, on every call, the set of FleetJdkFinderApi services found by all(FleetJdkFinderApi).
 */
package fleet.java.workspace

import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.java.protocol.FleetJdkFinderApi

internal object JavaToolchainJavaToolchainClosure1x1x1 : () -> Set<Service<FleetJdkFinderApi>> {
  override fun invoke(): Set<Service<FleetJdkFinderApi>> {
    return all(FleetJdkFinderApi)
  }
}

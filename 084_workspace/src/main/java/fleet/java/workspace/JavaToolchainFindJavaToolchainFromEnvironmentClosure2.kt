/*
 * Each call returns the set of every registered FleetJdkFinderApi service, as given by
 * all(FleetJdkFinderApi).
 */
package fleet.java.workspace

import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.java.protocol.FleetJdkFinderApi

internal object JavaToolchainFindJavaToolchainFromEnvironmentClosure2 : () -> Set<Service<FleetJdkFinderApi>> {
  override fun invoke(): Set<Service<FleetJdkFinderApi>> {
    return all(FleetJdkFinderApi)
  }
}

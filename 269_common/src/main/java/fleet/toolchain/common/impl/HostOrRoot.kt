/*
 * Sealed two-way choice wrapping either a service-provider host or a shared project root entity.
 */
package fleet.toolchain.common.impl

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProvider2

sealed interface HostOrRoot {
  data class Host(
    val host: ServiceProvider2
  ) : HostOrRoot

  data class Root(
    val root: SharedProjectRootEntity
  ) : HostOrRoot
}

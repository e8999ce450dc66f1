/*
 * Declares a topology provider that needs a host plus the LrpApi and LrpHookApi services, each
 * declared through the companion Contract's requires and read back through a delegated property.
 * The companion's lookup scans every registered runner for one whose host id matches.
 */
package fleet.workspace.lrp

import fleet.api.HostId
import fleet.common.topology.Contract
import fleet.common.topology.Host
import fleet.common.topology.Provider
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.all

data class LongRunningTaskRunner(override val entity: ServiceProvider2) : Provider() {
  val host by HostSpec
  val lrpApi by LrpApiSpec.api
  val lrpHook by LrpHookApiSpec.api

  companion object : Contract<LongRunningTaskRunner>(::LongRunningTaskRunner) {
    private val HostSpec = requires(Host)
    private val LrpApiSpec = requires(LrpApi)
    private val LrpHookApiSpec = requires(LrpHookApi)

    // Returns the single runner on the given host, null if none, and fails if there are several.
    fun lookup(hostId: HostId): LongRunningTaskRunner? {
      var single: LongRunningTaskRunner? = null
      var found = false
      for (runner in all(this)) {
        if (runner.host.hostId == hostId) {
          // A second match throws IllegalArgumentException naming both runners, so lookup never
          // picks one of several.
          require(!found) { "Collection contains more than one matching element: $single, $runner" }
          single = runner
          found = true
        }
      }
      return single
    }
  }
}

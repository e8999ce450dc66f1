/*
 * Declares a provider contract for a runner that needs a host, an LRP API and an LRP hook API; the
 * companion registers these requirements and the delegated properties read them back from the
 * provider entity.
 */
package fleet.workspace.lrp

import fleet.api.HostId
import fleet.common.topology.Contract
import fleet.common.topology.Host
import fleet.common.topology.Provider
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.all
import fleet.util.singleOrNullOrThrow

data class LongRunningTaskRunner(
  override val provider: ServiceProviderEntity
) : Provider() {
  companion object : Contract<LongRunningTaskRunner>(::LongRunningTaskRunner) {
    private val HostSpec = requires(Host)
    private val LrpApiSpec = requires(LrpApi)
    private val LrpHookApiSpec = requires(LrpHookApi)

    // Throws if more than one runner is registered for the same host.
    fun lookup(hostId: HostId): LongRunningTaskRunner? {
      // Filters all registered runners by host id and returns null when none match.
      return all().singleOrNullOrThrow {
        it.host.hostId == hostId
      }
    }
  }

  val host: Host by HostSpec
  val lrpApi: LrpApi by LrpApiSpec.api
  val lrpHook: LrpHookApi by LrpHookApiSpec.api
}

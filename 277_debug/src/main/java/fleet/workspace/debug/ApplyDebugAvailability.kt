/*
 * Records which debuggers a debug backend service supports, in one database change. It upserts the
 * SupportedDebuggers entity matched on the service's provider and stores the given list there.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.upsert
import fleet.common.debug.SupportedDebuggers
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebuggerId

internal suspend fun applyDebugAvailability(
  debugService: Service<DebugBackendApi>,
  supportedDebuggers: List<DebuggerId>,
) {
  change {
    withPartOf(debugService.provider) {
      SupportedDebuggers.upsert(SupportedDebuggers.ServiceProviderAttr, debugService.provider) {
        it.set(SupportedDebuggers.ServiceProviderAttr, debugService.provider)
        it.set(SupportedDebuggers.SupportedDebuggersAttr, supportedDebuggers)
      }
    }
  }
}

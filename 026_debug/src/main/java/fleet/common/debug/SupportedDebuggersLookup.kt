package fleet.common.debug

import com.jetbrains.rhizomedb.entity
import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebuggerId

/**
 * Debuggers that this service's backend last reported, kept in the [SupportedDebuggers] entity of
 * its provider; null while the backend has reported none.
 */
val Service<DebugBackendApi>.supportedDebuggers: List<DebuggerId>?
  get() = entity(SupportedDebuggers.ServiceProviderAttr, provider)?.let { it[SupportedDebuggers.SupportedDebuggersAttr] }

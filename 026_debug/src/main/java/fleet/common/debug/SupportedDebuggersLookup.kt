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

/** The same list as [supportedDebuggers], in the call form that takes the service. */
@JvmName("supportedDebuggersOfService")
fun getSupportedDebuggers(service: Service<DebugBackendApi>): List<DebuggerId>? = service.supportedDebuggers

@JvmName("supportedDebuggersOfReceiver")
fun Service<DebugBackendApi>.getSupportedDebuggers(): List<DebuggerId>? = supportedDebuggers

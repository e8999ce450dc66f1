/*
 * Holds shared reporting constants: the product code, the recorder identifiers, and the context
 * keys under which the dock exposes reporting settings and the sending component.
 */
package fleet.dock.connectors.fus

import fleet.dock.api.DockContextElement

import kotlinx.coroutines.flow.MutableStateFlow

val FleetProductCode = ProductCode("FLT")

val JBFusRecorderId = "FUS"
val FltRecorderId = "FLT"

private const val BaseConfigUrl = "https://resources.jetbrains.com/storage/fus/config/v4"

/**
 * These are mutable flows, so holders can switch the main and AI reporting permission on or off at
 * runtime.
 */
val MainFusAllowedStateFlow = DockContextElement.Key<MutableStateFlow<Boolean>>("fleet.fus.allowed.state.flow")
val AiFusAllowedStateFlow = DockContextElement.Key<MutableStateFlow<Boolean>>("fleet.fus.ai.allowed.state.flow")

val ReportingEnabled = DockContextElement.Key<Boolean>("fleet.enable.reporting")

val fusSendMachineryContextKey = DockContextElement.Key<FusSendMachinery>("fus/sender")

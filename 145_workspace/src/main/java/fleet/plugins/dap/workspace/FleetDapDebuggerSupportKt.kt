/*
 * Contributes DAP debuggers as database entities and reads them back by id or all at once.
 */
@file:JvmName("FleetDapDebuggerSupportKt")

package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.debug.DebuggerId

@ContributionPoint
fun ContributionScope.dapDebugger(
  debuggerId: DebuggerId,
  dapDebuggerFactory: () -> FleetDapDebuggerSupport
) {
  // The factory runs once, when the entity is created, so each entity keeps one support instance.
  new(FleetDapDebuggerSupportEntity) {
    it.set(FleetDapDebuggerSupportEntity.DebuggerIdAttr, debuggerId)
    it.set(FleetDapDebuggerSupportEntity.DapDebuggerAttr, dapDebuggerFactory())
  }
}

/**
 * Null when no entity carries this id.
 */
val DebuggerId.dapDebugger: FleetDapDebuggerSupport?
  get() = entity(FleetDapDebuggerSupportEntity.DebuggerIdAttr, this)?.dapDebugger

val dapDebuggerIds: List<DebuggerId>
  get() =
    FleetDapDebuggerSupportEntity.all().map { it.debuggerId }

fun getDapDebuggers(): List<FleetDapDebuggerSupport> =
  FleetDapDebuggerSupportEntity.all().map { it.dapDebugger }

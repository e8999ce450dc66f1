/*
 * Works out whether debugging is offered for a task type, and whether it can start now.
 * debugAvailability searches the debug capabilities attached to a shared project root.
 * isReadyToDebug combines that result with the current smart mode state.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.SharedProjectRootDebugCapabilities
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.protocol.run.TaskType

fun debugAvailability(type: TaskType, sharedProjectRootEntity: SharedProjectRootEntity?): DebugAvailability {
  return when (sharedProjectRootEntity) {
    null -> DebugAvailability.NotAvailable
    else -> {
      // Takes the first capabilities entity pointing at this root whose supported types include
      // the given type. With no match, as with a null root, the result is NotAvailable.
      val capabilities = SharedProjectRootDebugCapabilities.SharedProjectRootAttr.entities(sharedProjectRootEntity).firstOrNull { capabilities ->
        capabilities.supportedRunTaskTypes.contains(type)
      }
      capabilities?.debugAvailability ?: DebugAvailability.NotAvailable
    }
  }
}

fun isReadyToDebug(debugAvailability: DebugAvailability): Boolean {
  // True only for Available while smart mode is RUNNING; any other availability or state gives
  // false.
  return debugAvailability == DebugAvailability.Available && smartModeState() == SmartModeState.RUNNING
}

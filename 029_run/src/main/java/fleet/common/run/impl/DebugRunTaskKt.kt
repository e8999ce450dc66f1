/*
 * Decides whether a run task type can be debugged under a shared project root, by finding debug
 * capability entities that reference that root. A separate check combines that availability with
 * the smart mode state.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.SharedProjectRootDebugCapabilities
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.protocol.run.TaskType

fun debugAvailability(type: TaskType, sharedProjectRootEntity: SharedProjectRootEntity?): DebugAvailability =
  sharedProjectRootEntity?.let {
    // Takes the first capability that lists the task type among its supported types. A null root,
    // no match or a null availability each fall through to NotAvailable.
    lookupImpl(DbContext.threadBound.impl, SharedProjectRootDebugCapabilities::sharedProjectRoot, sharedProjectRootEntity, SharedProjectRootDebugCapabilities::class)
      .filterIsInstance<SharedProjectRootDebugCapabilities>().firstOrNull { type in it.supportedRunTaskTypes }?.debugAvailability
  } ?: DebugAvailability.NotAvailable

/**
 * Both conditions must hold, so an Available task is still not ready unless smart mode is RUNNING.
 */
internal fun isReadyToDebug(debugAvailability: DebugAvailability) =
  debugAvailability == DebugAvailability.Available && smartModeState() == SmartModeState.RUNNING

/*
 * Registers the performance event group and a worker that, only under automatic recovery, watches
 * the current workspace's smart mode state and reports starting or started events. The start type
 * and running ships count come from a context captured once when the worker begins. The
 * CoroutineContext extension decides whether recovery counts as automatic.
 */
package fleet.frontend.reporting

import com.jetbrains.rhizomedb.entity
import fleet.common.SmartModeInitiationTypeEntity
import fleet.common.currentWorkspace
import fleet.common.fus.eventLogGroup
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.startReason
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.filter
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import kotlin.coroutines.CoroutineContext

fun ContributionScope.registerPerformanceEvents() {
  eventLogGroup(PerformanceReports::EventGroup, FusApiKind.Main)

  worker {
    val reportContext = PerformanceReports.captureContext()
    // Under manual recovery the query is never built, so nothing is reported.
    if (reportContext.recoveryType == PerformanceReports.RecoveryType.Automatic) {
      query { currentWorkspace() }
        .filterNotNull()
        // only smart mode that was not turned on by the user
        .filter {
          // Comparing with false excludes a missing initiation entity too, because a null entity
          // makes the whole chain null.
          it.smartModeEnabled && entity(SmartModeInitiationTypeEntity.workspaceAttr, it)?.smartModeInitiationType?.changedByUser == false
        }
        .map { smartModeState() }.asValuesFlow().collect { state: SmartModeState? ->
          if (state == SmartModeState.STARTING) {
            PerformanceReports.reportOnce(PerformanceReports.EventType.SmartModeStarting, reportContext.startType, reportContext.runningShipsCount)
          }
          else if (setOf(SmartModeState.RUNNING, SmartModeState.IDLE).contains(state)) {
            PerformanceReports.reportOnce(PerformanceReports.EventType.SmartModeStarted, reportContext.startType, reportContext.runningShipsCount)
          }
        }
    }
  }
}

/**
 * A missing start reason or a null fullyAutomatic falls back to Manual.
 */
internal fun CoroutineContext.recoveryType(): PerformanceReports.RecoveryType =
  if (this[startReason]?.value?.fullyAutomatic == true) PerformanceReports.RecoveryType.Automatic
  else PerformanceReports.RecoveryType.Manual

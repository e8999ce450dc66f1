/*
 * Defines a counter usage group with two events, backend started and backend out of memory, and
 * each event carries the xmx setting and the system memory in megabytes. intellijReports registers
 * that group and starts a worker. For each IntellijXmxStatsEntity, the worker logs exactly one of
 * the two events and then deletes the entity in a shared change.
 */
package fleet.plugins.intellij.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.IntEventField

import fleet.common.log
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import fleet.plugins.intellij.common.IntellijXmxStatsEntity

internal object IntellijReports {
  val intellijEventGroup = EventLogGroup("fleet.intellij", 1, EventLogGroup.Type.COUNTER, "Intellij running events")

  private val IntellijXmx: IntEventField = EventFields.Int("xmx_mb", "Intellij xmx in mb")
  private val SystemMemory: IntEventField = EventFields.Int("system_memory_mb", "System memory amount")

  /**
   * The first field is xmx and the second is system memory, and both report functions pass their
   * values in that order.
   */
  private val IntellijStartedEvent: EventId2<Int, Int> = intellijEventGroup.registerEvent("started",
    IntellijXmx, SystemMemory,
    description = "Intellij backend started. This event is issued 10 seconds after the start if no problems were detected during that time")
  private val IntellijOOMEvent: EventId2<Int, Int> = intellijEventGroup.registerEvent("oom", IntellijXmx, SystemMemory,
    description = "Intellij backend crashed with oom"
  )

  fun reportIntellijStarted(xmx: Int, systemMemoryMb: Int) {
    log(IntellijStartedEvent, xmx, systemMemoryMb)
  }

  fun reportIntellijOOM(xmx: Int, systemMemoryMb: Int) {
    log(IntellijOOMEvent, xmx, systemMemoryMb)
  }

}

fun ContributionScope.intellijReports() {
  eventLogGroup(IntellijReports::intellijEventGroup, FusApiKind.Main)
  worker("process intellij start marker entities") {
    IntellijXmxStatsEntity.launchOnEachEntity { entity ->
      if (entity.startedAndNotOOM) {
        IntellijReports.reportIntellijStarted(entity.xmxMb, entity.systemMemoryMb)
      } else {
        IntellijReports.reportIntellijOOM(entity.xmxMb, entity.systemMemoryMb)
      }
      // The marker entity is removed once it has been reported
      change {
        // takeIfExists skips the delete when the entity no longer exists by the time this change
        // runs.
        shared { entity.takeIfExists()?.delete() }
      }
    }
  }
}

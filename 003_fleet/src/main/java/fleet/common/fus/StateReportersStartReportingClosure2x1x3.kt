/*
 * Predicate that accepts an event log group only when its type is COUNTER.
 */
package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup

/**
 * Allow counter groups only.
 */
internal object StateReportersStartReportingClosure2x1x3 : (EventLogGroup) -> Boolean {
  override fun invoke(it: EventLogGroup): Boolean {
    // Every other group type yields false.
    return it.type == EventLogGroup.Type.COUNTER
  }
}

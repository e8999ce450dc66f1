/*
 * Declares a counter-type usage event group for the Problems View, with one event for opening and
 * one for closing.
 */
package fleet.frontend.editor.components

import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventLogGroup

internal object ProblemsViewReports {
  internal val eventGroup = EventLogGroup(
    "fleet.problems.view",
    1,
    EventLogGroup.Type.COUNTER,
    "Problems View"
  )

  val openedEvent: EventId = eventGroup.registerEvent("opened", "Problems View opened")

  val closedEvent: EventId = eventGroup.registerEvent("closed", "Problems View closed")
}

/*
 * Declares analytics event logging, with one overload each for events carrying zero, one or two
 * typed parameters.
 */
package fleet.mercury.frontend.avdmanager.ui.analytics

import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2

interface AnalyticsLogger {
  fun log(eventId: EventId)

  fun <P> log(eventId: EventId1<P>, p: P)

  /**
   * The generic types tie each argument to the event's declared parameter type.
   */
  fun <P1, P2> log(eventId: EventId2<P1, P2>, p1: P1, p2: P2)
}

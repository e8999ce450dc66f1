/*
 * Forwards each analytics event and its parameters unchanged to the matching fleet.common log
 * overload.
 */
package fleet.mercury.frontend.avdmanager.ui.analytics

import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2

class AnalyticsLoggerImpl : AnalyticsLogger {
  override fun log(eventId: EventId) {
    // The call is fully qualified so it reaches fleet.common rather than recursing into this
    // member log.
    fleet.common.log(eventId)
  }

  override fun <P> log(eventId: EventId1<P>, p: P) {
    fleet.common.log(eventId, p)
  }

  override fun <P1, P2> log(eventId: EventId2<P1, P2>, p1: P1, p2: P2) {
    fleet.common.log(eventId, p1, p2)
  }
}

/*
 * Declares the version 1 counter event group for the NPS survey and registers its three events.
 * These are the notification being shown, the notification being closed without a vote, and a
 * score being selected, which carries an integer payload.
 */
package fleet.plugins.misc.frontend.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.IntEventField

object NPSReports {
  val EventGroup = EventLogGroup(
    "fleet.nps",
    1,
    EventLogGroup.Type.COUNTER,
    "NPS Score Survey",
  )

  /**
   * ScoreField stays private and is reachable only as the single Int payload of UserVotedEvent.
   */
  private val ScoreField: IntEventField = EventFields.Int(
    "score",
    "Recommendation score reported by user",
  )

  /**
   * These initializers run in declaration order when the object is first used, so EventGroup must
   * stay declared above them or they would see it still null.
   */
  internal val NotificationShownEvent: EventId = EventGroup.registerEvent(id = "notification.shown", description = "Survey notification shown to user")
  internal val UserClosedEvent: EventId = EventGroup.registerEvent(id = "notification.closed", description = "Survey notification closed without voting by user")
  internal val UserVotedEvent: EventId1<Int> = EventGroup.registerEvent(id = "score.selected", field = ScoreField, description = "Recommendation score was selected by user")

  // The same events under the names the survey notification logs them by.
  @get:JvmName("notificationShownEventId") internal val notificationShownEvent: EventId get() = NotificationShownEvent
  /**
   * Without the JvmName annotations, each lowercase alias would get the same JVM getter name as
   * its capitalized property and clash with it.
   */
  @get:JvmName("userClosedEventId") internal val userClosedEvent: EventId get() = UserClosedEvent
  @get:JvmName("userVotedEventId") internal val userVotedEvent: EventId1<Int> get() = UserVotedEvent
}

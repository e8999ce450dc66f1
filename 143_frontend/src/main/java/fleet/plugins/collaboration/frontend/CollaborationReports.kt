package fleet.plugins.collaboration.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup

internal object CollaborationReports {
  /**
   * Event names, field names and the group version make up the reported schema, so changing any of
   * them changes what is recorded.
   */
  internal val EventGroup = EventLogGroup("collaboration", 1, EventLogGroup.Type.COUNTER)

  private val SessionIdField = EventFields.AnonymizedId("session_id")
  private val MaxParticipantsCountField = EventFields.Int("max_participants_count")
  private val TotalDurationMsField = EventFields.Long("total_duration_ms")
  private val ParticipantsCountField = EventFields.Int("participants_count")

  internal val sessionStartEvent: EventId1<String> = EventGroup.registerEvent(
    "session.start",
    SessionIdField,
  )

  /**
   * Field order here fixes the argument order at log time: session id, peak participant count,
   * then duration in milliseconds.
   */
  internal val sessionFinishEvent: EventId3<String, Int, Long> = EventGroup.registerEvent(
    "session.finish",
    SessionIdField,
    MaxParticipantsCountField,
    TotalDurationMsField
  )

  /**
   * Shares the session id field with the start and finish events so counts can be grouped per
   * session.
   */
  internal val userCountEvent: EventId2<String, Int> = EventGroup.registerEvent(
    "user.count.changed",
    SessionIdField,
    ParticipantsCountField,
  )
}

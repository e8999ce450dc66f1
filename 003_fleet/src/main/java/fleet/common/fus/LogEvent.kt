package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import fleet.common.FusEntity
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import fleet.reporting.fus.api.LogEventId
import fleet.reporting.fus.api.LogGroupId

/**
 * Sends the event [eventId] of [group], without data, to the recorder of the kind the group was
 * contributed under; a group that no recorder takes is dropped.
 */
internal suspend fun logEvent(group: EventLogGroup, eventId: String) {
  val recorder = query {
    byEntityType(EventLogGroupEntity::class)
      .firstOrNull { it.groupFn().id == group.id }
      ?.let { entity(FusEntity.Recorder, it.kind) as FusEntity? }
  }.first() ?: return
  val groupId = LogGroupId(group.id, group.version, group.type == EventLogGroup.Type.STATE)
  recorder.fusApi.eventLogger.logEvent(LogEventId(groupId, eventId), emptyMap())
}

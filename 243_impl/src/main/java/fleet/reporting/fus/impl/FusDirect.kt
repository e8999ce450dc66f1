/*
 * Extension functions on event-id types turn their arguments into a name-to-value map and pass it
 * to a logger that must implement FusEventLoggerEx. Each typed overload builds its map with the
 * event's own buildEventData. The vararg overload builds its map from the fields that carry data.
 * All overloads go through the private helper, which makes the group descriptor, converts each
 * value and casts the logger.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.schema.BaseEventId
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.FusValue
import fleet.reporting.fus.api.FusEventLogger
import fleet.reporting.fus.api.LogEventId
import fleet.reporting.fus.api.LogGroupId
import fleet.util.UID

private fun logDirect(
    id: BaseEventId,
    logger: FusEventLogger,
    workspaceId: UID? = null,
    data: Map<String, Any?> = emptyMap()
) {
    // The group is flagged as state only when its type is STATE, and the workspace UID is reduced
    // to its id string. A logger that does not implement FusEventLoggerEx makes the cast throw
    // ClassCastException.
    val eventId = LogEventId(
        LogGroupId(
            id.group.id,
            id.group.version,
            id.group.type == EventLogGroup.Type.STATE
        ),
        id.eventId
    )
    (logger as FusEventLoggerEx)
        .logDirect(eventId, workspaceId?.id, data.mapValues { FusValue.Companion.from(it.value) })
}

fun VarargEventId<*>.logDirect(
    logger: FusEventLogger,
    workspaceId: UID?,
    vararg reportedFields: FieldValue<*>
) {
    // Null-valued fields are filtered out first, so the later non-null assertion cannot throw. If
    // two fields share a name, associate keeps the last one.
    logDirect(
        this,
        logger,
        workspaceId,
        reportedFields.filter { it.data != null }.associate { it.field.name to it.data!! }
    )
}

fun EventId.logDirect(logger: FusEventLogger, uid: UID?) {
    logDirect(this, logger, uid, this.buildEventData())
}

fun <T> EventId1<T>.logDirect(logger: FusEventLogger, uid: UID?, value: T) {
    logDirect(this, logger, uid, this.buildEventData(value))
}

fun <T1, T2> EventId2<T1, T2>.logDirect(logger: FusEventLogger, uid: UID?, value1: T1, value2: T2) {
    logDirect(this, logger, uid, this.buildEventData(value1, value2))
}

fun <T1, T2, T3> EventId3<T1, T2, T3>.logDirect(
    logger: FusEventLogger,
    uid: UID?,
    value1: T1,
    value2: T2,
    value3: T3
) {
    logDirect(this, logger, uid, this.buildEventData(value1, value2, value3))
}

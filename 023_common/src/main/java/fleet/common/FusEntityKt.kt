/*
 * Routes events to the FusApi entity that matches their group. createFusApiEntity stores one
 * entity per recorder kind. Each log call maps the event's group id to a kind through a cached
 * query, looks up the entity for that kind, and passes its event logger and workspace id to
 * logDock or logVararg. An entity must be created before any event of its kind is logged. The
 * top-level log and logVararg functions only delegate to the receiver forms.
 */
@file:JvmName("FusEntityKt")

package fleet.common

import com.jetbrains.fus.reporting.schema.BaseEventId
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.VarargEventId
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entity
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.logDock
import fleet.dock.connectors.fus.logVararg
import fleet.reporting.fus.api.FusApi
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger by lazy { KLoggers.logger(FusEntity::class) }

/**
 * The workspace attribute is written only when non-null; otherwise it stays absent, and later log
 * calls pass null as the workspace id.
 */
fun ChangeScope.createFusApiEntity(fusApi: FusApi, kind: FusApiKind, workspaceId: UID?) {
  FusEntity.new {
    it[FusEntity.API] = fusApi
    workspaceId?.let { id -> it[FusEntity.WorkspaceId] = id }
    it[FusEntity.Recorder] = kind
  }
}


/**
 * When the group has no mapped recorder, nothing is sent; the error is logged in fusKind.
 */
fun EventId.log() {
  fusEntity()
    ?.let { logDock(it.fusApi.eventLogger, it.workspaceId) }
}

fun VarargEventId<*>.logVararg(vararg reportedFields: FieldValue<*>) {
  fusEntity()
    ?.let { logVararg(it.fusApi.eventLogger, it.workspaceId, *reportedFields) }
}

fun <T> EventId1<T>.log(value: T) {
  fusEntity()
    ?.let { logDock(it.fusApi.eventLogger, it.workspaceId, value) }
}

fun <T1, T2> EventId2<T1, T2>.log(value1: T1, value2: T2) {
  fusEntity()
    ?.let { logDock(it.fusApi.eventLogger, it.workspaceId, value1, value2) }
}

fun <T1, T2, T3> EventId3<T1, T2, T3>.log(value1: T1, value2: T2, value3: T3) {
  fusEntity()
    ?.let { logDock(it.fusApi.eventLogger, it.workspaceId, value1, value2, value3) }
}

/**
 * Throws when no entity has this kind, so a group mapped to a kind whose entity was never created
 * fails the log call instead of being dropped.
 */
fun fusEntity(kind: FusApiKind): FusEntity = entity(FusEntity.Recorder, kind) as FusEntity?
                                             ?: throw IllegalArgumentException("FusApiEntity[${kind}] should be created together with Kernel")

private fun BaseEventId.fusKind(): FusApiKind? {
  val group2fus = cachedQuery(EventGroupMapCachedQuery)
  val fusKind = group2fus[group.id]
  if (fusKind == null) {
    // Created only so the logged error carries the caller's stack trace.
    val e = Throwable()
    if (logger.isErrorEnabled) logger.error(e, "Can't determine recorder for group ${group.id}. No data was sent. Current cache state: $group2fus")
  }
  return fusKind
}

private fun BaseEventId.fusEntity(): FusEntity? = this.fusKind()?.let { fusEntity(it) }

/** The call form `log(event, …)`: the same as the receiver form. */
@JvmName("logEvent")
fun log(event: EventId) = event.log()

@JvmName("logEvent")
fun <T> log(event: EventId1<T>, value: T) = event.log(value)

@JvmName("logEvent")
fun <T1, T2> log(event: EventId2<T1, T2>, value1: T1, value2: T2) = event.log(value1, value2)

@JvmName("logEvent")
fun <T1, T2, T3> log(event: EventId3<T1, T2, T3>, value1: T1, value2: T2, value3: T3) = event.log(value1, value2, value3)

@JvmName("logVarargEvent")
fun logVararg(event: VarargEventId<*>, vararg reportedFields: FieldValue<*>) = event.logVararg(*reportedFields)

/** The call form `logVararg(event, fieldValues = arrayOf(…))`: the fields come as one array. */
@JvmName("logVarargEventOf")
fun logVararg(event: VarargEventId<*>, fieldValues: Array<FieldValue<*>>) = event.logVararg(*fieldValues)

package fleet.common.fus

import com.jetbrains.rhizomedb.byEntityType

/**
 * Every contributed event log group entity.
 */
internal object StateReportersStartReportingClosure2x1x1 : () -> Iterable<EventLogGroupEntity> {
  override fun invoke(): Iterable<EventLogGroupEntity> = byEntityType(EventLogGroupEntity::class)
}

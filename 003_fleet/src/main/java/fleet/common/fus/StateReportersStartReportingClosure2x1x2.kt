package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup

/**
 * The group that a group entity makes.
 */
internal object StateReportersStartReportingClosure2x1x2 : (EventLogGroupEntity) -> EventLogGroup {
  override fun invoke(entity: EventLogGroupEntity): EventLogGroup = entity.groupFn()
}

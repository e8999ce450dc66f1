/*
 * Backs EventLogGroupEntity at runtime. Each property reads or writes its attribute through RTget
 * and RTset, using the attribute ids from the owning schema.
 */
package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.dock.connectors.fus.FusApiKind

class EventLogGroupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: EventLogGroupEntityGeneratedSchema) : BaseEntity(eid, EventLogGroupEntity::class, initialized), EventLogGroupEntity {

  /**
   * Because of type erasure, this cast only checks that the value is a zero-argument function. The
   * EventLogGroup return type is not verified until the function is invoked.
   */
  override var groupFn: () -> EventLogGroup
    get() = RTget(
      entity = this,
      attribute = entitySchema.groupFnAttr,
    ) as () -> EventLogGroup
    set(value) {
      RTset(
        entity = this,
        attribute = entitySchema.groupFnAttr,
        value = value,
      )
    }

  /**
   * The getter casts the stored value to FusApiKind. A value of a different type throws
   * ClassCastException.
   */
  override var kind: FusApiKind
    get() = RTget(
      entity = this,
      attribute = entitySchema.kindAttr,
    ) as FusApiKind
    set(value) {
      RTset(
        entity = this,
        attribute = entitySchema.kindAttr,
        value = value,
      )
    }

}

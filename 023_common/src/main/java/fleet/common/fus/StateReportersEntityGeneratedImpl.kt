package fleet.common.fus

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class StateReportersEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: StateReportersEntityGeneratedSchema) : BaseEntity(eid, StateReportersEntity::class, initialized), StateReportersEntity {
  override var reporter: StateReporter
    get() = RTget(entity = this, attribute = entitySchema.reporterAttr) as StateReporter
    set(value) {
      RTset(entity = this, attribute = entitySchema.reporterAttr, value = value)
    }
}

package fleet.common.fus

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class StateReportersEntityGeneratedSchema(val reporterAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = StateReportersEntityGeneratedImpl(eid, initialized, this)
}

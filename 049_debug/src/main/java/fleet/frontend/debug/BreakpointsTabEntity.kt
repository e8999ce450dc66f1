package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class BreakpointsTabEntity(override val eid: Int) : Entity {
  companion object : EntityType<BreakpointsTabEntity>(BreakpointsTabEntity::class, ::BreakpointsTabEntity)
}

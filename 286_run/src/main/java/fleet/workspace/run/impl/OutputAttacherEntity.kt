package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class OutputAttacherEntity(override val eid: EID) : Entity {
  /**
   * Entity holding an output attacher with its priority; the priority is persisted as a value
   * while the attacher itself is held as a transient attribute.
   */
  companion object : EntityType<OutputAttacherEntity>(OutputAttacherEntity::class, ::OutputAttacherEntity) {
    val PriorityAttr = requiredValue("priority", Int.serializer())
    val AttacherAttr = requiredTransient<OutputAttacher>("attacher")
  }

  val priority: Int by PriorityAttr
  val attacher: OutputAttacher by AttacherAttr
}

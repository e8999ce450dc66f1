/*
 * Registers an OutputAttacher as a database entity with a required integer priority.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class OutputAttacherEntity(override val eid: EID) : Entity {
  companion object : EntityType<OutputAttacherEntity>(OutputAttacherEntity::class, ::OutputAttacherEntity) {
    val priorityAttr = requiredValue("priority", Int.serializer())
    /**
     * The attacher object is a transient attribute, held in memory only and not serialized, unlike
     * the priority.
     */
    val attacherAttr = requiredTransient<OutputAttacher>("attacher")
  }

  val priority: Int by priorityAttr
  val attacher: OutputAttacher by attacherAttr
}

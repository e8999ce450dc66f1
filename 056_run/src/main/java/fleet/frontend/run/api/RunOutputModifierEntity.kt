package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType

/**
 * The output modifier contributed for one task type.
 */
data class RunOutputModifierEntity(override val eid: EID) : Entity {
  val taskType: TaskType by taskTypeAttr

  val modifier: RunOutputModifier by modifierAttr

  companion object : EntityType<RunOutputModifierEntity>(RunOutputModifierEntity::class, ::RunOutputModifierEntity) {
    /** At most one modifier per task type. */
    val taskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.UNIQUE)

    /** Held in memory only: the modifier is an object, not data. */
    val modifierAttr = requiredTransient<RunOutputModifier>("modifier")
  }
}

/*
 * Database entity that binds a task type to a RunVisibilityModifier. The type attribute is indexed
 * as unique.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType

data class RunVisibilityModifierEntity(override val eid: EID) : Entity {

  val taskType: TaskType by TaskTypeAttr   // Run/Debug Configuration type

  val modifier: RunVisibilityModifier by ModifierAttr

  companion object : EntityType<RunVisibilityModifierEntity>(RunVisibilityModifierEntity::class, ::RunVisibilityModifierEntity) {
    val TaskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.UNIQUE)

    /**
     * Transient, so the modifier object is held as is rather than serialized like the task type.
     */
    val ModifierAttr = requiredTransient<RunVisibilityModifier>("modifier")
  }
}

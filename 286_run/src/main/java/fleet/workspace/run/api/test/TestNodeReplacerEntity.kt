/*
 * A database entity that links a task type to the replacer stored for it. Because the task type is
 * indexed as unique, there is at most one replacer per task type.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType

data class TestNodeReplacerEntity(override val eid: EID) : Entity {
  val taskType: TaskType by taskTypeAttr
  val replacer: TestNodeReplacer by replacerAttr

  companion object : EntityType<TestNodeReplacerEntity>(TestNodeReplacerEntity::class, ::TestNodeReplacerEntity) {
    val taskTypeAttr: Required<TaskType> = requiredValue("taskType", TaskType.serializer(), Indexing.UNIQUE)
    /**
     * The replacer is stored as a transient value, so unlike taskType it is given no serializer.
     */
    val replacerAttr: Required<TestNodeReplacer> = requiredTransient("replacer")
  }
}

package fleet.frontend.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType

/**
 * The renderer contributed for the test nodes of one task type; the type is unique, so each task
 * type has at most one renderer.
 */
data class TestNodeRendererEntity(override val eid: EID) : Entity {
  val taskType: TaskType by taskTypeAttr
  val renderer: TestNodeRenderer by rendererAttr

  companion object : EntityType<TestNodeRendererEntity>(TestNodeRendererEntity::class, ::TestNodeRendererEntity) {
    val taskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.UNIQUE)
    val rendererAttr = requiredTransient<TestNodeRenderer>("renderer")
  }
}

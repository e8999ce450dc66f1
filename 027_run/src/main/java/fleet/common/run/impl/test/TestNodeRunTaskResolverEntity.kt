/*
 * Declares a database entity type that pairs an indexed task type and a smart-mode flag with a
 * TestNodeRunTaskResolver, mirroring the location-resolver entity attribute for attribute.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer

data class TestNodeRunTaskResolverEntity(override val eid: EID): Entity {
  val taskType: TaskType by TaskTypeAttr
  val requiresSmartMode: Boolean by RequiresSmartModeAttr
  val resolver: TestNodeRunTaskResolver by ResolverAttr

  companion object: EntityType<TestNodeRunTaskResolverEntity>(TestNodeRunTaskResolverEntity::class, ::TestNodeRunTaskResolverEntity) {
    /**
     * Indexed, so entities can be found by task type.
     */
    val TaskTypeAttr: Required<TaskType> = requiredValue("taskType", TaskType.serializer(), Indexing.INDEXED)
    val RequiresSmartModeAttr: Required<Boolean> = requiredValue("requiresSmartMode", Boolean.serializer())
    /**
     * Transient and given no serializer, so the resolver object itself is held as the value.
     */
    val ResolverAttr = requiredTransient<TestNodeRunTaskResolver>("resolver")
  }
}

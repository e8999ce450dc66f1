/*
 * Declares a database entity type that pairs an indexed task type and a smart-mode flag with a
 * TestNodeLocationResolver; each property reads its value through the matching companion
 * attribute.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer

data class TestNodeLocationResolverEntity(override val eid: EID): Entity {
  val taskType: TaskType by TaskTypeAttr
  val requiresSmartMode: Boolean by RequiresSmartModeAttr
  val resolver: TestNodeLocationResolver by ResolverAttr

  companion object: EntityType<TestNodeLocationResolverEntity>(TestNodeLocationResolverEntity::class, ::TestNodeLocationResolverEntity) {
    /**
     * Indexed, so entities can be found by task type.
     */
    val TaskTypeAttr: Required<TaskType> = requiredValue("taskType", TaskType.serializer(), Indexing.INDEXED)
    val RequiresSmartModeAttr: Required<Boolean> = requiredValue("requiresSmartMode", Boolean.serializer())
    /**
     * Given no serializer, unlike the other two attributes, so the resolver object itself is held
     * as the value.
     */
    val ResolverAttr: Required<TestNodeLocationResolver> = requiredTransient("resolver")
  }

}

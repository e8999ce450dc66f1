/*
 * Defines a durable entity, identified by an integer id, whose smart-mode state and set of project
 * root type names are read through required attributes declared in its companion.
 */
package fleet.common.smartMode

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class SharedSmartModeStateEntity(override val eid: Int) : Entity {
  val state: SmartModeState by StateAttr

  val projectRootTypes: Set<String> by ProjectRootTypesAttr

  companion object : DurableEntityType<SharedSmartModeStateEntity>(SharedSmartModeStateEntity::class, ::SharedSmartModeStateEntity) {
    val StateAttr = requiredValue("state", SmartModeState.serializer())
    /**
     * Serialized as a set of strings, so duplicate root type names collapse into one entry.
     */
    val ProjectRootTypesAttr = requiredValue("projectRootTypes", SetSerializer(String.serializer()))
  }
}

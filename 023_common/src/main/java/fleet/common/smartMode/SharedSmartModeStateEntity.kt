package fleet.common.smartMode

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Shared smart-mode record; smartModeState() reads it as a singleton, so at most one is expected.
 */
interface SharedSmartModeStateEntity : SharedEntity {
  var state: SmartModeState

  var projectRootTypes: Set<String>

  /** [singleOrNull] gives the state record, or null when there is none yet. */
  companion object : LegacyEntityType<SharedSmartModeStateEntity>(SharedSmartModeStateEntity::class) {
    val StateAttr = requiredValue("state", SmartModeState.serializer())
    val ProjectRootTypesAttr = requiredValue("projectRootTypes", SetSerializer(String.serializer()))

    /** Makes the state record in the running change; [builder] sets its attributes. */
    fun new(builder: (EntityBuilder.Target<SharedSmartModeStateEntity>) -> Unit): SharedSmartModeStateEntity = requireChangeScope {
      new(SharedSmartModeStateEntity::class).also { builder(EntityBuilder.Target(it.eid, context.impl)) }
    }
  }
}

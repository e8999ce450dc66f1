package fleet.common.smartMode

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.requireChangeScope
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Shared smart-mode record; smartModeState() reads it as a singleton, so at most one is expected.
 */
interface SharedSmartModeStateEntity : SharedEntity {
  var state: SmartModeState

  var projectRootTypes: Set<String>

  companion object : Mixin<SharedSmartModeStateEntity>("fleet.common.smartMode.SharedSmartModeStateEntity", null) {
    val StateAttr = requiredValue("state", SmartModeState.serializer())
    val ProjectRootTypesAttr = requiredValue("projectRootTypes", SetSerializer(String.serializer()))

    /** The state record, or null when there is none yet. */
    fun singleOrNull(): SharedSmartModeStateEntity? = singletonOrNull(SharedSmartModeStateEntity::class)

    /** Makes the state record in the running change; [builder] sets its attributes. */
    fun new(builder: (EntityBuilder.Target<SharedSmartModeStateEntity>) -> Unit): SharedSmartModeStateEntity = requireChangeScope {
      new(SharedSmartModeStateEntity::class).also { builder(EntityBuilder.Target(it.eid, context.impl)) }
    }
  }
}

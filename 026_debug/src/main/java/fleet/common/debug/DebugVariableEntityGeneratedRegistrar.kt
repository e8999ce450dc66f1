/*
 * Registers the database schema for DebugVariableEntity with a SchemaBuilder and returns the
 * factory that builds its entities. It first registers the whole supertype chain. It then links
 * each property to any attribute already known for it. Next it declares the six attributes the
 * type owns, each under an ident made of the type name, a slash and the property name. Finally it
 * looks every attribute up again and hands their ids to DebugVariableEntityGeneratedSchema, so all
 * declarations must come before that last step.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object DebugVariableEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are listed from the most general down to DebugVariableEntity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(fleet.kernel.DurableEntity::class)
    RTsuperclass(fleet.kernel.SharedEntity::class)
    RTsuperclass(DebugEntity::class)
    RTsuperclass(DebugValueEntity::class)
    RTsuperclass(DebugVariableEntity::class)
    // RTfindAttribute returns null when no attribute is known yet for the property, and the safe
    // call then skips the link without failing.
    RTfindAttribute(DebugVariableEntity::debugVariableId)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::debugVariableId)
    }
    RTfindAttribute(DebugVariableEntity::frame)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::frame)
    }
    RTfindAttribute(DebugVariableEntity::parent)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::parent)
    }
    RTfindAttribute(DebugVariableEntity::presentation)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::presentation)
    }
    RTfindAttribute(DebugVariableEntity::action)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::action)
    }
    RTfindAttribute(DebugVariableEntity::evaluationElapsedTime)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::evaluationElapsedTime)
    }
    // An inherited attribute is found through the supertype property that declares it, here
    // DebugValueEntity::index, and attached to the subtype's property of the same name;
    // childrenSyncState and uid below follow the same pattern.
    RTfindAttribute(DebugValueEntity::index)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::index)
    }
    RTfindAttribute(DebugEntity::childrenSyncState)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::childrenSyncState)
    }
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(it, DebugVariableEntity::uid)
    }
      // Only the six properties declared on DebugVariableEntity get new attributes here; index,
      // childrenSyncState and uid come from supertypes and are only linked above.
      RTdeclareAttribute_fnNvajE(DebugVariableEntity::action, "fleet.common.debug.DebugVariableEntity/action", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, false, false))
      RTdeclareAttribute_fnNvajE(DebugVariableEntity::debugVariableId, "fleet.common.debug.DebugVariableEntity/debugVariableId", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, true, false, false, true, false))
      RTdeclareAttribute_fnNvajE(DebugVariableEntity::evaluationElapsedTime, "fleet.common.debug.DebugVariableEntity/evaluationElapsedTime", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, false, false))
      RTdeclareAttribute_fnNvajE(DebugVariableEntity::frame, "fleet.common.debug.DebugVariableEntity/frame", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, true, false, false, false, true, true, false))
      RTdeclareAttribute_fnNvajE(DebugVariableEntity::parent, "fleet.common.debug.DebugVariableEntity/parent", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, true, false, false, false, true, false, false))
      RTdeclareAttribute_fnNvajE(DebugVariableEntity::presentation, "fleet.common.debug.DebugVariableEntity/presentation", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // All nine lookups must succeed by now, or the !! throws. The ids are passed by position and
    // all are Long, so their order must match the schema constructor's parameter order exactly,
    // because a swap would still compile.
    return fleet.common.debug.DebugVariableEntityGeneratedSchema(RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(), RTfindAttribute(DebugEntity::childrenSyncState)!!.toLong(), RTfindAttribute(DebugValueEntity::index)!!.toLong(), RTfindAttribute(DebugVariableEntity::action)!!.toLong(), RTfindAttribute(DebugVariableEntity::debugVariableId)!!.toLong(), RTfindAttribute(DebugVariableEntity::evaluationElapsedTime)!!.toLong(), RTfindAttribute(DebugVariableEntity::frame)!!.toLong(), RTfindAttribute(DebugVariableEntity::parent)!!.toLong(), RTfindAttribute(DebugVariableEntity::presentation)!!.toLong())
  }
}

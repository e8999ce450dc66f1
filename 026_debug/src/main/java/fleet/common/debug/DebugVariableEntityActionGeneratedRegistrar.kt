/*
 * Registers the schema for DebugVariableEntityAction. It lists the supertypes and binds variable,
 * location and uid to attributes that are already found. It then declares location and variable
 * under their idents and returns a DebugVariableEntityActionGeneratedSchema with the three ids.
 * fullValue gets no attribute here, so the schema carries no id for it.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object DebugVariableEntityActionGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(fleet.kernel.DurableEntity::class)
    RTsuperclass(fleet.kernel.SharedEntity::class)
    RTsuperclass(fleet.common.debug.DebugVariableEntityAction::class)
    // When an attribute is not found yet, ?.let skips the binding rather than failing, and the
    // declarations below run regardless.
    RTfindAttribute(fleet.common.debug.DebugVariableEntityAction::variable)?.let {
      RTaddPropertyToAttribute(it, fleet.common.debug.DebugVariableEntityAction::variable)
    }
    RTfindAttribute(fleet.common.debug.DebugVariableEntityAction::location)?.let {
      RTaddPropertyToAttribute(it, fleet.common.debug.DebugVariableEntityAction::location)
    }
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, fleet.common.debug.DebugVariableEntityAction::uid)
    }
    RTdeclareAttribute(
      fleet.common.debug.DebugVariableEntityAction::location,
      "fleet.common.debug.DebugVariableEntityAction/location",
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )
    RTdeclareAttribute(
      fleet.common.debug.DebugVariableEntityAction::variable,
      "fleet.common.debug.DebugVariableEntityAction/variable",
      RTSchemaConstructor(false, true, false, false, false, true, true, false)
    )
    // The !! lookups make registration throw if uid, location or variable has no attribute by now,
    // so both declarations must come before this return.
    return fleet.common.debug.DebugVariableEntityActionGeneratedSchema(
      uidAttr = RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(),
      locationAttr = RTfindAttribute(fleet.common.debug.DebugVariableEntityAction::location)!!.toLong(),
      variableAttr = RTfindAttribute(fleet.common.debug.DebugVariableEntityAction::variable)!!.toLong()
    )
  }
}

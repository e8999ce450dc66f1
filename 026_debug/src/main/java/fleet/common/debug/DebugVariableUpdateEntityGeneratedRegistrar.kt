/*
 * Registers the DebugVariableUpdateEntity schema with a SchemaBuilder and returns the factory that
 * makes its entities. The method first names the four supertypes. It then attaches each property
 * to an attribute the builder already knows, and declares this type's five own attributes under
 * fixed idents. Finally it looks every attribute up again to build
 * DebugVariableUpdateEntityGeneratedSchema. That last step needs the declarations to come first,
 * because each lookup is forced with !! and throws if nothing is found.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object DebugVariableUpdateEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugVariableUpdateEntity::class)
    // Each run block attaches a property only when RTfindAttribute already returns an id for it.
    // On null the block does nothing, and the declaration further down stands alone.
    run {
      val id = RTfindAttribute(this, DebugVariableUpdateEntity::debugVariableId)
      if (id != null) {
        RTaddPropertyToAttribute(this, id, DebugVariableUpdateEntity::debugVariableId)
      }
    }
    run {
      val id = RTfindAttribute(this, DebugVariableUpdateEntity::updateNumber)
      if (id != null) {
        RTaddPropertyToAttribute(this, id, DebugVariableUpdateEntity::updateNumber)
      }
    }
    run {
      val id = RTfindAttribute(this, DebugVariableUpdateEntity::presentation)
      if (id != null) {
        RTaddPropertyToAttribute(this, id, DebugVariableUpdateEntity::presentation)
      }
    }
    run {
      val id = RTfindAttribute(this, DebugVariableUpdateEntity::action)
      if (id != null) {
        RTaddPropertyToAttribute(this, id, DebugVariableUpdateEntity::action)
      }
    }
    run {
      val id = RTfindAttribute(this, DebugVariableUpdateEntity::suspension)
      if (id != null) {
        RTaddPropertyToAttribute(this, id, DebugVariableUpdateEntity::suspension)
      }
    }
    // Unlike the blocks above, the lookup uses DurableEntity::uid but attaches
    // DebugVariableUpdateEntity::uid, so the subtype's property is mapped onto the supertype's
    // attribute.
    run {
      val id = RTfindAttribute(this, DurableEntity::uid)
      if (id != null) {
        RTaddPropertyToAttribute(this, id, DebugVariableUpdateEntity::uid)
      }
    }
    // The eight flags differ only as follows. Action, the one nullable property, has all of them
    // false. Every other declaration sets the seventh; debugVariableId also sets the third, and
    // suspension also sets the second and sixth.
    RTdeclareAttribute(this, DebugVariableUpdateEntity::action, "fleet.common.debug.DebugVariableUpdateEntity/action", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, DebugVariableUpdateEntity::debugVariableId, "fleet.common.debug.DebugVariableUpdateEntity/debugVariableId", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute(this, DebugVariableUpdateEntity::presentation, "fleet.common.debug.DebugVariableUpdateEntity/presentation", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, DebugVariableUpdateEntity::suspension, "fleet.common.debug.DebugVariableUpdateEntity/suspension", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(this, DebugVariableUpdateEntity::updateNumber, "fleet.common.debug.DebugVariableUpdateEntity/updateNumber", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Arguments are positional and must follow the schema constructor's order: uid, action,
    // debugVariableId, presentation, suspension, updateNumber. No attribute is declared here for
    // uid, so its !! holds only if the builder resolves DurableEntity::uid.
    return DebugVariableUpdateEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, DebugVariableUpdateEntity::action)!!.toLong(),
      RTfindAttribute(this, DebugVariableUpdateEntity::debugVariableId)!!.toLong(),
      RTfindAttribute(this, DebugVariableUpdateEntity::presentation)!!.toLong(),
      RTfindAttribute(this, DebugVariableUpdateEntity::suspension)!!.toLong(),
      RTfindAttribute(this, DebugVariableUpdateEntity::updateNumber)!!.toLong(),
    )
  }
}

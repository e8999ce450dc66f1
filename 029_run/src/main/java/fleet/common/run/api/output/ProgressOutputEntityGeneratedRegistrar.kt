/*
 * Registers the ProgressOutputEntity schema with a SchemaBuilder and returns a factory that holds
 * its attribute ids. It records the superclasses first and attaches the entity's properties to any
 * ratio, entityWithOutput or inherited uid attribute that already exists. It then declares the
 * entity's two own attributes under fully qualified idents. Finally it looks up all three
 * attributes again and passes their ids as Long values to ProgressOutputEntityGeneratedSchema.
 */
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object ProgressOutputEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ProgressOutputEntity::class)
    // When no attribute exists yet, the ?.let is skipped and nothing is attached.
    RTfindAttribute(ProgressOutputEntity::ratio)?.let { ind -> 
      RTaddPropertyToAttribute(ind, ProgressOutputEntity::ratio)
    }
    RTfindAttribute(ProgressOutputEntity::entityWithOutput)?.let { ind -> 
      RTaddPropertyToAttribute(ind, ProgressOutputEntity::entityWithOutput)
    }
    // uid belongs to DurableEntity, so the lookup uses DurableEntity::uid and this entity's uid
    // property is attached to that attribute.
    RTfindAttribute(DurableEntity::uid)?.let { ind -> 
      RTaddPropertyToAttribute(ind, ProgressOutputEntity::uid)
    }
    // The two flag lists differ only in their second and sixth positions, which are true here and
    // false for ratio.
    RTdeclareAttribute(ProgressOutputEntity::entityWithOutput, "fleet.common.run.api.output.ProgressOutputEntity/entityWithOutput", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(ProgressOutputEntity::ratio, "fleet.common.run.api.output.ProgressOutputEntity/ratio", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // uid is never declared in this method, so it must already exist by this point, or the !!
    // throws.
    return ProgressOutputEntityGeneratedSchema(uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(), entityWithOutputAttr = RTfindAttribute(ProgressOutputEntity::entityWithOutput)!!.toLong(), ratioAttr = RTfindAttribute(ProgressOutputEntity::ratio)!!.toLong())
  }
}

/*
 * Registers the RunConfigEntity schema with a SchemaBuilder and returns the factory that creates
 * its entity instances. It first names the superclasses, then attaches RunConfigEntity properties
 * to any attributes the builder already knows. It then declares the four attributes this entity
 * owns, and finally collects every attribute id into a RunConfigEntityGeneratedSchema.
 */
package fleet.common.run.api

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

object RunConfigEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(RunConfigEntity::class)
    
    // Each lookup may return null, for example when the attribute has not been declared yet, and
    // the also block is then skipped.
    RTfindAttribute(RunConfigEntity::nodes)?.also {
      RTaddPropertyToAttribute(it, RunConfigEntity::nodes)
    }
    
    RTfindAttribute(RunConfigEntity::name)?.also {
      RTaddPropertyToAttribute(it, RunConfigEntity::name)
    }
    
    RTfindAttribute(RunConfigEntity::navigationKey)?.also {
      RTaddPropertyToAttribute(it, RunConfigEntity::navigationKey)
    }
    
    RTfindAttribute(RunConfigEntity::type)?.also {
      RTaddPropertyToAttribute(it, RunConfigEntity::type)
    }
    
    // The uid property is bound to the attribute found under DurableEntity::uid, since no uid
    // attribute is declared here.
    RTfindAttribute(DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(it, RunConfigEntity::uid)
    }
    
    RTdeclareAttribute(RunConfigEntity::name, "fleet.common.run.api.RunConfigEntity/name",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    
    RTdeclareAttribute(RunConfigEntity::navigationKey, "fleet.common.run.api.RunConfigEntity/navigationKey",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    
    RTdeclareAttribute(RunConfigEntity::nodes, "fleet.common.run.api.RunConfigEntity/nodes",
      RTSchemaConstructor(true, true, false, false, false, false, false, false))
    
    RTdeclareAttribute(RunConfigEntity::type, "fleet.common.run.api.RunConfigEntity/type",
      RTSchemaConstructor(false, false, true, false, false, false, true, false))
    // Each !! requires the attribute to be found by this point. The arguments are positional and
    // must follow the constructor order: uid, name, navigationKey, nodes, type.
    return RunConfigEntityGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(RunConfigEntity::name)!!.toLong(),
      RTfindAttribute(RunConfigEntity::navigationKey)!!.toLong(),
      RTfindAttribute(RunConfigEntity::nodes)!!.toLong(),
      RTfindAttribute(RunConfigEntity::type)!!.toLong(),
    )
  }
}

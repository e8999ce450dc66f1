/*
 * Registers the schema for ProvidedRunConfigGroupEntity in a fixed order: superclasses first, then
 * bindings of its properties to attributes the builder already holds, then declarations of the id
 * and provider attributes, and last a ProvidedRunConfigGroupEntityGeneratedSchema built from four
 * attribute lookups.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object ProvidedRunConfigGroupEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * The run block yields its last expression, so the schema object built at the end is the
   * EntityFactory this method returns.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory = run {
    // Superclasses.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RunConfigGroupEntity::class)
    RTsuperclass(this, ProvidedRunConfigGroupEntity::class)

    // Bind this entity's properties to attributes that are already registered.
    RTfindAttribute(this, ProvidedRunConfigGroupEntity::id)?.let {
      // Runs only when the lookup above found the attribute; on null the let block is skipped and
      // the id property is not bound at this step.
      RTaddPropertyToAttribute(this, it, ProvidedRunConfigGroupEntity::id)
    }
    RTfindAttribute(this, ProvidedRunConfigGroupEntity::provider)?.let {
      RTaddPropertyToAttribute(this, it, ProvidedRunConfigGroupEntity::provider)
    }
    // Inherited properties are looked up through the declaring type's property,
    // RunConfigGroupEntity here and DurableEntity below, and bound to this entity's override.
    RTfindAttribute(this, RunConfigGroupEntity::groupName)?.let {
      RTaddPropertyToAttribute(this, it, ProvidedRunConfigGroupEntity::groupName)
    }
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, ProvidedRunConfigGroupEntity::uid)
    }

    RTdeclareAttribute(this, ProvidedRunConfigGroupEntity::id, "fleet.common.run.impl.ProvidedRunConfigGroupEntity/id", RTSchemaConstructor(
                    false,
    false,
    false,
    true,
    false,
    false,
    true,
    false)) // id
    RTdeclareAttribute(this, ProvidedRunConfigGroupEntity::provider, "fleet.common.run.impl.ProvidedRunConfigGroupEntity/provider", RTSchemaConstructor(
                    false,
    true,
    false,
    false,
    false,
    true,
    true,
    false)) // provider
    // Arguments are positional in the order uid, groupName, id, provider; each !! throws
    // NullPointerException if its lookup returns null.
    ProvidedRunConfigGroupEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!,
  RTfindAttribute(this, RunConfigGroupEntity::groupName)!!,
  RTfindAttribute(this, ProvidedRunConfigGroupEntity::id)!!,
  RTfindAttribute(this, ProvidedRunConfigGroupEntity::provider)!!
      )
  }
}

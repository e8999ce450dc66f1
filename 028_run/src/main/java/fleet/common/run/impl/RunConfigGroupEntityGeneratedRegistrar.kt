/*
 * Registers the schema for RunConfigGroupEntity: it names the superclasses, binds groupName and
 * uid to attributes already known to the builder, declares the groupName attribute, and returns a
 * RunConfigGroupEntityGeneratedSchema built from the uid and groupName attributes.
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

object RunConfigGroupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory = run {
    // Superclasses.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RunConfigGroupEntity::class)

    // Bind this entity's properties to attributes that are already registered.
    RTfindAttribute(this, RunConfigGroupEntity::groupName)?.let {
      // Skipped when the lookup returns null; groupName is declared as an attribute further down
      // either way.
      RTaddPropertyToAttribute(this, it, RunConfigGroupEntity::groupName)
    }
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, RunConfigGroupEntity::uid)
    }

    RTdeclareAttribute(this, RunConfigGroupEntity::groupName, "fleet.common.run.impl.RunConfigGroupEntity/groupName", RTSchemaConstructor(
                    false,
    false,
    true,
    false,
    false,
    false,
    true,
    false)) // groupName
    // Both !! lookups throw NullPointerException if the attribute is missing, so the uid attribute
    // from DurableEntity must be registered before this runs.
    RunConfigGroupEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!,
  RTfindAttribute(this, RunConfigGroupEntity::groupName)!!
      )
  }
}

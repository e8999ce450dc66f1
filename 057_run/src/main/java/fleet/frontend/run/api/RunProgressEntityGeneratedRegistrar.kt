/*
 * Registers the schema for RunProgressEntity. It declares the entity's supertypes and binds the
 * inherited and own properties to existing attributes when they are found. It then declares the
 * canceled attribute under a fixed name and builds the schema object from the progresses and
 * canceled attributes.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.GlobalProgressProvider

object RunProgressEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)

    RTsuperclass(GlobalProgressProvider::class)

    RTsuperclass(RunProgressEntity::class)

    // Lookups may return null, for example before canceled is declared below, and binding is then
    // skipped instead of failing.
    RTfindAttribute(RunProgressEntity::canceled)
      ?.let { RTaddPropertyToAttribute(it, RunProgressEntity::canceled) }

    RTfindAttribute(GlobalProgressProvider::progresses)
      ?.let { RTaddPropertyToAttribute(it, RunProgressEntity::progresses) }

    // The string is the attribute's identifier, made of the package, type and property name.
    RTdeclareAttribute(RunProgressEntity::canceled,
      "fleet.frontend.run.api.RunProgressEntity/canceled",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))

    // Both lookups are asserted non-null. canceled was just declared, but progresses must already
    // be found, or this throws.
    return RunProgressEntityGeneratedSchema(RTfindAttribute(GlobalProgressProvider::progresses)!!,
      RTfindAttribute(RunProgressEntity::canceled)!!)
  }
}

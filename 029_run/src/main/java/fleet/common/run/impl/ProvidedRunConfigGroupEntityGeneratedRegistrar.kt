/*
 * Registers the schema for provided run config groups and returns the schema object that the
 * entity implementation uses for attribute access. First it records each supertype. Next it links
 * the group's properties to attributes that are already registered. Then it declares the two
 * attributes this type owns, and finally it resolves all four attributes into the schema.
 */
package fleet.common.run.impl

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

public object ProvidedRunConfigGroupEntityGeneratedRegistrar : SchemaRegistrar {

  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded from the most general to this type itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(RunConfigGroupEntity::class)
    RTsuperclass(ProvidedRunConfigGroupEntity::class)
    // When an attribute already exists for a property, this type's property is attached to it. A
    // null lookup simply skips the link.
    RTfindAttribute(ProvidedRunConfigGroupEntity::id)?.let {
      RTaddPropertyToAttribute(it, ProvidedRunConfigGroupEntity::id)
    }
    RTfindAttribute(ProvidedRunConfigGroupEntity::provider)?.let {
      RTaddPropertyToAttribute(it, ProvidedRunConfigGroupEntity::provider)
    }
    RTfindAttribute(RunConfigGroupEntity::groupName)?.let {
      RTaddPropertyToAttribute(it, ProvidedRunConfigGroupEntity::groupName)
    }
    RTfindAttribute(DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, ProvidedRunConfigGroupEntity::uid)
    }
    // The id and provider attributes are declared under fully qualified names, each with its own
    // set of schema flags.
    RTdeclareAttribute(ProvidedRunConfigGroupEntity::id, """fleet.common.run.impl.ProvidedRunConfigGroupEntity/id""", RTSchemaConstructor(false, false, false, true, false, false, true, false))
    RTdeclareAttribute(ProvidedRunConfigGroupEntity::provider, """fleet.common.run.impl.ProvidedRunConfigGroupEntity/provider""", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // The attributes are passed in the order uid, groupName, id, provider. Each lookup uses !!, so
    // registration throws if any of them is still missing at this point.
    return ProvidedRunConfigGroupEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!, RTfindAttribute(RunConfigGroupEntity::groupName)!!, RTfindAttribute(ProvidedRunConfigGroupEntity::id)!!, RTfindAttribute(ProvidedRunConfigGroupEntity::provider)!!)
  }

}

/*
 * Builds the database schema for ConfigurationComposition: it lists the supertypes, links the
 * class's properties to attributes that already exist, declares owner and runConfiguration with
 * their flags, and returns the attribute handles that ConfigurationCompositionGeneratedImpl reads
 * and writes through.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object ConfigurationCompositionGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ConfigurationComposition::class)

    // RTfindAttribute may return null here, and then the property is not linked; the lookups at
    // the end come after the declarations and instead require a result, throwing if there is none.
    RTfindAttribute(this, ConfigurationComposition::owner)?.let {
      RTaddPropertyToAttribute(this, it, ConfigurationComposition::owner)
    }

    RTfindAttribute(this, ConfigurationComposition::runConfiguration)?.let {
      RTaddPropertyToAttribute(this, it, ConfigurationComposition::runConfiguration)
    }

    // uid is not declared in this file; it is looked up from DurableEntity::uid and linked to
    // ConfigurationComposition::uid.
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, ConfigurationComposition::uid)
    }

    RTdeclareAttribute_fnNvajE(
      this,
      ConfigurationComposition::owner,
      "fleet.common.run.impl.ConfigurationComposition/owner",
      RTSchemaConstructor(
        indexed = false,
        indexedRef = true,
        hasDefault = false,
        lww = false,
        unique = false,
        cascadeDelete = true,
        component = true,
        remoteAttribute = false
      )
    )

    // Differs from owner only in unique = true; both are indexed references with cascadeDelete and
    // component set.
    RTdeclareAttribute_fnNvajE(
      this,
      ConfigurationComposition::runConfiguration,
      "fleet.common.run.impl.ConfigurationComposition/runConfiguration",
      RTSchemaConstructor(
        indexed = false,
        indexedRef = true,
        hasDefault = false,
        lww = false,
        unique = true,
        cascadeDelete = true,
        component = true,
        remoteAttribute = false
      )
    )

    // Each !! throws if an attribute was not found.
    return ConfigurationCompositionGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!,
      ownerAttr = RTfindAttribute(this, ConfigurationComposition::owner)!!,
      runConfigurationAttr = RTfindAttribute(this, ConfigurationComposition::runConfiguration)!!
    )
  }
}

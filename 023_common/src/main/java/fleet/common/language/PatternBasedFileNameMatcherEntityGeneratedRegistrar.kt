/*
 * Registers the schema of PatternBasedFileNameMatcherEntity with a SchemaBuilder and returns the
 * EntityFactory built from its attributes. registerSchema first records the entity's supertypes.
 * It then links each Kotlin property to an attribute the builder can already find, and declares
 * the entity's own two attributes under fully qualified names. Finally it fetches all four
 * attributes to build the returned schema object.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity
import fleet.kernel.plugins.PluginAwareEntity

object PatternBasedFileNameMatcherEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(PluginAwareEntity::class)
    RTsuperclass(PatternBasedFileNameMatcherEntity::class)
    // The ?.let makes each link conditional: when RTfindAttribute returns null, that property is
    // left unlinked and no error is raised.
    RTfindAttribute(PatternBasedFileNameMatcherEntity::pattern)?.let { 
      RTaddPropertyToAttribute(it, PatternBasedFileNameMatcherEntity::pattern)
    }
    RTfindAttribute(PatternBasedFileNameMatcherEntity::mediaTypes)?.let { 
      RTaddPropertyToAttribute(it, PatternBasedFileNameMatcherEntity::mediaTypes)
    }
    // uid and pluginInfo are found through the supertype properties but linked under this entity's
    // own property references.
    RTfindAttribute(DurableEntity::uid)?.let { 
      RTaddPropertyToAttribute(it, PatternBasedFileNameMatcherEntity::uid)
    }
    RTfindAttribute(PluginAwareEntity::pluginInfo)?.let { 
      RTaddPropertyToAttribute(it, PatternBasedFileNameMatcherEntity::pluginInfo)
    }
    // Both of the entity's own attributes are declared with the same flag set and differ only in
    // name.
    RTdeclareAttribute_fnNvajE(PatternBasedFileNameMatcherEntity::mediaTypes, 
        "fleet.common.language.PatternBasedFileNameMatcherEntity/mediaTypes", RTSchemaConstructor(false, false, false, false,
        false, false, true, false))
    RTdeclareAttribute_fnNvajE(PatternBasedFileNameMatcherEntity::pattern, 
        "fleet.common.language.PatternBasedFileNameMatcherEntity/pattern", RTSchemaConstructor(false, false, false, false,
        false, false, true, false))
    
    // Each lookup is forced with !!, so an attribute still missing at this point throws
    // NullPointerException. The arguments are positional, so their order must match the schema
    // constructor.
    return PatternBasedFileNameMatcherEntityGeneratedSchema(
        (RTfindAttribute(DurableEntity::uid))!!,(RTfindAttribute(PluginAwareEntity::pluginInfo))!!,(RTfindAttribute(PatternBasedFileNameMatcherEntity::mediaTypes))!!,
        (RTfindAttribute(PatternBasedFileNameMatcherEntity::pattern))!!)
  }
}

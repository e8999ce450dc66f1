/*
 * Registers the configuration setting entity type with the schema builder and returns the factory
 * that creates its instances. It names the supertypes, binds the entity's properties to attributes
 * that already exist, and declares its own producer attribute. It then reads every attribute id
 * back into a SolutionConfigurationSettingEntityGeneratedSchema. Order matters, because the final
 * lookups need every attribute to exist by then.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.settings.layout.SolutionPropertySettingEntity

object SolutionConfigurationSettingEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * run makes the SchemaBuilder the receiver of the RT calls, and its last expression, the schema
   * object, is the returned EntityFactory.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory = run {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(SolutionPropertySettingEntity::class)
    RTsuperclass(SolutionConfigurationSettingEntity::class)
    // Attributes already known to the schema are bound to this entity's properties as well
    RTfindAttribute(SolutionConfigurationSettingEntity::producer)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, SolutionConfigurationSettingEntity::producer)
    }
    // name, value, options and root are found through SolutionPropertySettingEntity; when one is
    // absent, ?.let skips the binding instead of failing.
    RTfindAttribute(SolutionPropertySettingEntity::name)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, SolutionConfigurationSettingEntity::name)
    }
    RTfindAttribute(SolutionPropertySettingEntity::value)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, SolutionConfigurationSettingEntity::value)
    }
    RTfindAttribute(SolutionPropertySettingEntity::options)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, SolutionConfigurationSettingEntity::options)
    }
    RTfindAttribute(SolutionPropertySettingEntity::root)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, SolutionConfigurationSettingEntity::root)
    }
    // The producer lookup above runs before this declaration, so it binds only an attribute that
    // was registered earlier. This call passes the qualified property name and the
    // RTSchemaConstructor flags.
    RTdeclareAttribute_fnNvajE(SolutionConfigurationSettingEntity::producer, "fleet.plugins.dotnet.frontend.features.projectModel.SolutionConfigurationSettingEntity/producer", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    
    // Each !! throws if its attribute was never registered, so the four
    // SolutionPropertySettingEntity attributes must be registered before this runs.
    SolutionConfigurationSettingEntityGeneratedSchema(
      nameAttr = RTfindAttribute(SolutionPropertySettingEntity::name)!!.toLong(),
      optionsAttr = RTfindAttribute(SolutionPropertySettingEntity::options)!!.toLong(),
      rootAttr = RTfindAttribute(SolutionPropertySettingEntity::root)!!.toLong(),
      valueAttr = RTfindAttribute(SolutionPropertySettingEntity::value)!!.toLong(),
      producerAttr = RTfindAttribute(SolutionConfigurationSettingEntity::producer)!!.toLong()
    )
  }
}

/*
 * Registers the schema for SolutionPlatformSettingEntity with the builder and returns the factory
 * that creates its entities. It first declares the superclass chain, then binds the inherited
 * name, value, options and root attributes and the entity's own producer attribute to this
 * entity's properties, then declares producer. Finally it looks up the ids of all five attributes
 * and passes them to SolutionPlatformSettingEntityGeneratedSchema.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.settings.layout.SolutionPropertySettingEntity

object SolutionPlatformSettingEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val schemaBuilder = this

    // Superclasses are declared from the most general type, LegacyEntity, down to this entity's
    // own type.
    schemaBuilder.RTsuperclass(LegacyEntity::class)

    schemaBuilder.RTsuperclass(SolutionPropertySettingEntity::class)

    schemaBuilder.RTsuperclass(SolutionPlatformSettingEntity::class)

    run {
      // RTfindAttribute returns null for an attribute the builder does not yet know, and the ?.let
      // then skips the binding instead of failing.
      val prop =                 schemaBuilder.RTfindAttribute(SolutionPlatformSettingEntity::producer)
      prop?.let { RTaddPropertyToAttribute(schemaBuilder, it, SolutionPlatformSettingEntity::producer) }
    }

    run {
      val prop =                 schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::name)
      prop?.let { RTaddPropertyToAttribute(schemaBuilder, it, SolutionPlatformSettingEntity::name) }
    }

    run {
      val prop =                 schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::value)
      prop?.let { RTaddPropertyToAttribute(schemaBuilder, it, SolutionPlatformSettingEntity::value) }
    }

    run {
      val prop =                 schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::options)
      prop?.let { RTaddPropertyToAttribute(schemaBuilder, it, SolutionPlatformSettingEntity::options) }
    }

    run {
      val prop =                 schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::root)
      prop?.let { RTaddPropertyToAttribute(schemaBuilder, it, SolutionPlatformSettingEntity::root) }
    }

    run {
      // The string names the attribute as the entity's fully qualified class name, a slash and the
      // property name.
      schemaBuilder.RTdeclareAttribute_fnNvajE(SolutionPlatformSettingEntity::producer, "fleet.plugins.dotnet.frontend.features.projectModel.SolutionPlatformSettingEntity/producer",
        RTSchemaConstructor(false, true, false, false, false, false, true, false))
    }

    // Each !! throws if an attribute cannot be found, so every attribute must be declared by this
    // point. The arguments follow the schema constructor's order (name, options, root, value,
    // producer), not the order in which the attributes were bound above.
    return SolutionPlatformSettingEntityGeneratedSchema(
    run{
      val attr = schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::name)
      attr!!.toLong()
    },
      run{
        val attr = schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::options)
        attr!!.toLong()
      },
      run{
        val attr = schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::root)
        attr!!.toLong()
      },
      run{
        val attr = schemaBuilder.RTfindAttribute(SolutionPropertySettingEntity::value)
        attr!!.toLong()
      },
      run{
        val attr = schemaBuilder.RTfindAttribute(SolutionPlatformSettingEntity::producer)
        attr!!.toLong()
      },
    )

  }
}

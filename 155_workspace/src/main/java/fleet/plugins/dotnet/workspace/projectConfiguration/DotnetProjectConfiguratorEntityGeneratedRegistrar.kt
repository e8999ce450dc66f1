/*
 * Registers the schema for DotnetProjectConfiguratorEntity. It declares three superclasses, binds
 * the pluginScope and sharedConfiguration properties to attributes the builder already knows,
 * declares the pluginScope attribute, and returns a factory that holds both attribute ids.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object DotnetProjectConfiguratorEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProjectConfiguratorEntity::class)
    RTsuperclass(DotnetProjectConfiguratorEntity::class)
    // The property is bound only when the lookup finds the attribute; a null result skips the
    // binding silently.
    RTfindAttribute(DotnetProjectConfiguratorEntity::pluginScope)?.let {
      RTaddPropertyToAttribute(it, DotnetProjectConfiguratorEntity::pluginScope)
    }
    // The lookup goes through ProjectConfiguratorEntity's property, so the inherited attribute is
    // reused and not declared again.
    RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)?.let {
      RTaddPropertyToAttribute(it, DotnetProjectConfiguratorEntity::sharedConfiguration)
    }
    RTdeclareAttribute(
      DotnetProjectConfiguratorEntity::pluginScope,
      "fleet.plugins.dotnet.workspace.projectConfiguration.DotnetProjectConfiguratorEntity/pluginScope",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // Both lookups use !!, so a missing attribute throws here; pluginScope resolves because it is
    // declared just above.
    return DotnetProjectConfiguratorEntityGeneratedSchema(RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)!!.toLong(),
                                                          RTfindAttribute(DotnetProjectConfiguratorEntity::pluginScope)!!.toLong())
  }
}

/*
 * Registers the schema for ProjectConfiguratorEntity. It declares two superclasses and the
 * sharedConfiguration attribute under a fully qualified name. It then returns a schema object
 * holding that attribute's id, which every entity instance uses for reads and writes.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ProjectConfiguratorEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProjectConfiguratorEntity::class)
    // If an attribute for this property already exists, the property is linked to it before the
    // declaration below.
    RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)?.let { attrEid ->
      RTaddPropertyToAttribute(attrEid, ProjectConfiguratorEntity::sharedConfiguration)
    }
    RTdeclareAttribute(ProjectConfiguratorEntity::sharedConfiguration, "fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity/sharedConfiguration", RTSchemaConstructor(false, true, false, false, true, true, false, false))
    // The lookup is expected to succeed after the declaration above, and the !! turns a missing
    // attribute into an exception during registration.
    return ProjectConfiguratorEntityGeneratedSchema(sharedConfigurationAttr = RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
  }
}

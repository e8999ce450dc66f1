/*
 * Registers the Gradle configurator schema. It declares the entity's supertypes and attaches
 * GradleProjectConfigurator::sharedConfiguration to the attribute inherited from
 * ProjectConfiguratorEntity. It returns a schema factory that holds that attribute's id.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

@Suppress("UNCHECKED_CAST")
public object GradleProjectConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, ProjectConfiguratorEntity::class)
    RTsuperclass(this@registerSchema, GradleProjectConfigurator::class)
    // If the attribute is not found, the property link is skipped here, but the !! below still
    // throws.
    RTfindAttribute(this@registerSchema, ProjectConfiguratorEntity::sharedConfiguration)?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, GradleProjectConfigurator::sharedConfiguration)
    }

    // The attribute id is converted to Long because the schema stores it in that form.
    return GradleProjectConfiguratorGeneratedSchema(
      RTfindAttribute(this@registerSchema, ProjectConfiguratorEntity::sharedConfiguration)!!.toLong()
    )
  }
}

/*
 * Registers the Go configurator schema: it declares the supertypes, shares
 * ProjectConfiguratorEntity's sharedConfiguration attribute with this interface, and returns a
 * factory that carries that attribute's id.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object GoProjectRootConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProjectConfiguratorEntity::class)
    RTsuperclass(GoProjectRootConfigurator::class)
    // If the attribute is not found, the property binding is skipped.
    RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)?.also {
      RTaddPropertyToAttribute(it, GoProjectRootConfigurator::sharedConfiguration)
    }
    // The non-null assertion throws here when the attribute is missing, so registration stops
    // rather than build a schema with no id.
    val sharedConfigurationAttr = RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)!!.toLong()
    return GoProjectRootConfiguratorGeneratedSchema(
      sharedConfigurationAttr = sharedConfigurationAttr,
    )
  }
}

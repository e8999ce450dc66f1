/*
 * Registers the entity schema: it declares three supertypes, binds XcodeProjectRootConfigurator's
 * sharedConfiguration to ProjectConfiguratorEntity's inherited attribute, and returns a factory
 * holding that attribute's id.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object XcodeProjectRootConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProjectConfiguratorEntity::class)
    RTsuperclass(XcodeProjectRootConfigurator::class)
    // the attribute is inherited from ProjectConfiguratorEntity and shared with this entity's property
    val sharedConfigurationAttr = RTfindAttribute((ProjectConfiguratorEntity::sharedConfiguration))
    if(sharedConfigurationAttr != null) {
      RTaddPropertyToAttribute(sharedConfigurationAttr, XcodeProjectRootConfigurator::sharedConfiguration)
    }
    // The lookup runs again and !! makes registration throw NullPointerException if no attribute
    // exists, whereas the null check above only skips the binding.
    return XcodeProjectRootConfiguratorGeneratedSchema((RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration))!!.toLong())
  }

}

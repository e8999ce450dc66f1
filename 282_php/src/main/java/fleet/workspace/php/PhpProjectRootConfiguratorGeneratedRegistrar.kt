/*
 * Registers the schema for PhpProjectRootConfigurator entities. It declares the superclasses,
 * links the interface's sharedConfiguration property to the attribute inherited from
 * ProjectConfiguratorEntity, and returns a factory holding that attribute's id.
 */
package fleet.workspace.php

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object PhpProjectRootConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity::class)
    RTsuperclass(this, PhpProjectRootConfigurator::class)
    RTfindAttribute(this, fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity::sharedConfiguration)?.let {
      RTaddPropertyToAttribute(this, it, PhpProjectRootConfigurator::sharedConfiguration)
    }
    // The attribute is looked up again and its id stored as a Long. If it is absent, the !! throws
    // and registration stops.
    return PhpProjectRootConfiguratorGeneratedSchema(RTfindAttribute(this, fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
  }
}

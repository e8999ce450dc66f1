/*
 * Registers the AmperXcodeProjectConfigurator entity with a SchemaBuilder by declaring its
 * supertypes, linking its sharedConfiguration property to the attribute from
 * ProjectConfiguratorEntity, and returning a generated schema that holds that attribute's id.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object AmperXcodeProjectConfiguratorGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Every supertype, from LegacyEntity down to the entity itself, is passed to RTsuperclass
        // on the same builder.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ProjectConfiguratorEntity::class)
        RTsuperclass(this, AmperProjectConfiguratorEntity::class)
        RTsuperclass(this, AmperXcodeProjectConfigurator::class)
        // Bind the inherited sharedConfiguration attribute to this entity's property
        val abstractAttr: Int? = RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)
        // If no attribute is found, the binding is skipped without an error.
        if (abstractAttr != null) RTaddPropertyToAttribute(this, abstractAttr, AmperXcodeProjectConfigurator::sharedConfiguration)
        // The lookup is repeated and unwrapped with !!, so a missing attribute throws here.
        return AmperXcodeProjectConfiguratorGeneratedSchema(
            RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)!!
        )
    }
}

/*
 * Registers the entity schema by declaring the supertypes from LegacyEntity down to
 * ClangIndexProjectConfigurator. It then binds the interface's sharedConfiguration property to the
 * attribute already defined for ProjectConfiguratorEntity. Finally it returns a schema that
 * carries that attribute's id.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object ClangIndexProjectConfiguratorGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(ProjectConfiguratorEntity::class)
        RTsuperclass(ClangProjectConfiguratorBase::class)
        RTsuperclass(ClangIndexProjectConfigurator::class)
        // The attribute is looked up from the base entity's property rather than created, so both
        // properties share one attribute.
        val sharedConfigurationAttrib = RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)
        if (sharedConfigurationAttrib != null) {
            RTaddPropertyToAttribute(sharedConfigurationAttrib, ClangIndexProjectConfigurator::sharedConfiguration)
        }
        // This lookup repeats the one above but throws through !! when the attribute is missing,
        // so registration needs the base attribute to exist.
        return ClangIndexProjectConfiguratorGeneratedSchema(RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
    }
}

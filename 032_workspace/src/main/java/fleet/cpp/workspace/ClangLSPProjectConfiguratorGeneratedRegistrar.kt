/*
 * Registers the schema for the ClangLSPProjectConfigurator entity type. It declares its four
 * supertypes, ties this type's sharedConfiguration property to the attribute already defined for
 * ProjectConfiguratorEntity, and returns a factory that carries that attribute's id.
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

object ClangLSPProjectConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ProjectConfiguratorEntity::class)
    RTsuperclass(this, ClangProjectConfiguratorBase::class)
    RTsuperclass(this, ClangLSPProjectConfigurator::class)
    RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)?.let { RTaddPropertyToAttribute(this, it, ClangLSPProjectConfigurator::sharedConfiguration) }
    return ClangLSPProjectConfiguratorGeneratedSchema(RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
  }
}

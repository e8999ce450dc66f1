/*
 * Registers the ClangProjectConfiguratorBase entity type with three supertypes. It binds its
 * sharedConfiguration property to ProjectConfiguratorEntity's existing attribute and returns a
 * factory that carries that attribute's id.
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

object ClangProjectConfiguratorBaseGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ProjectConfiguratorEntity::class)
    RTsuperclass(this, ClangProjectConfiguratorBase::class)
    RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)?.let { RTaddPropertyToAttribute(this, it, ClangProjectConfiguratorBase::sharedConfiguration) }
    return ClangProjectConfiguratorBaseGeneratedSchema(RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
  }
}

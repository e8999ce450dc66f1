/*
 * Builds the database schema for ProjectRootWatcherEntity inside a SchemaBuilder and returns the
 * factory that creates its entities. registerSchema records the supertype chain, binds any already
 * known attributes to properties, declares the entity's own two attributes, then reads all four
 * attribute ids back as Long into ProjectRootWatcherEntityGeneratedSchema.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ProjectRootWatcherEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this, fleet.common.fs.BatchFsWatcherEntity::class)
    RTsuperclass(this, ProjectRootWatcherEntity::class)
    // The ?.let binds the property only when the lookup returns an attribute; a null result skips
    // the binding without error.
    RTfindAttribute(this, ProjectRootWatcherEntity::projectConfiguratorEntity)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, ProjectRootWatcherEntity::projectConfiguratorEntity)
    }
    RTfindAttribute(this, ProjectRootWatcherEntity::state)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, ProjectRootWatcherEntity::state)
    }
    // The inherited attributes are looked up through BatchFsWatcherEntity's properties but bound
    // to ProjectRootWatcherEntity's, so the subclass properties share the parent's attributes.
    RTfindAttribute(this, fleet.common.fs.BatchFsWatcherEntity::filePathSuffix)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, ProjectRootWatcherEntity::filePathSuffix)
    }
    RTfindAttribute(this, fleet.common.fs.BatchFsWatcherEntity::sharedWorkspaceRootEntity)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, ProjectRootWatcherEntity::sharedWorkspaceRootEntity)
    }
    // Each attribute is keyed by a "class/property" name string; the RTSchemaConstructor flags are
    // passed unchanged and differ between the two declarations.
    RTdeclareAttribute(this, ProjectRootWatcherEntity::projectConfiguratorEntity, "fleet.plugins.smartMode.workspace.ProjectRootWatcherEntity/projectConfiguratorEntity", RTSchemaConstructor(false, true, true, false, false, true, true, false))
    RTdeclareAttribute(this, ProjectRootWatcherEntity::state, "fleet.plugins.smartMode.workspace.ProjectRootWatcherEntity/state", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each !! throws NullPointerException if a lookup still returns null, so all four attributes
    // must exist by now; the argument order must match the schema's constructor.
    return ProjectRootWatcherEntityGeneratedSchema(
      RTfindAttribute(this, fleet.common.fs.BatchFsWatcherEntity::filePathSuffix)!!.toLong(),
      RTfindAttribute(this, fleet.common.fs.BatchFsWatcherEntity::sharedWorkspaceRootEntity)!!.toLong(),
      RTfindAttribute(this, ProjectRootWatcherEntity::projectConfiguratorEntity)!!.toLong(),
      RTfindAttribute(this, ProjectRootWatcherEntity::state)!!.toLong(),
    )
  }
}

/*
 * Registers the watcher entity's schema: it declares the supertypes and reuses the filePathSuffix
 * attribute from FsWatcherEntity instead of defining a new one. It then returns a factory that
 * holds that attribute's id.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.fs.FsWatcherEntity

object ConfigBackendWatcherEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(FsWatcherEntity::class)
    RTsuperclass(ConfigBackendWatcherEntity::class)
    // Linking this property to the inherited attribute means both interfaces read and write one
    // stored value.
    val filePathSuffix_1 = RTfindAttribute(FsWatcherEntity::filePathSuffix)
    if (filePathSuffix_1 != null) {
      RTaddPropertyToAttribute(filePathSuffix_1, ConfigBackendWatcherEntity::filePathSuffix)
    }
    // The !! throws if FsWatcherEntity's attribute cannot be found.
    return ConfigBackendWatcherEntityGeneratedSchema(
      RTfindAttribute(FsWatcherEntity::filePathSuffix)!!.toLong()
    )
  }
}

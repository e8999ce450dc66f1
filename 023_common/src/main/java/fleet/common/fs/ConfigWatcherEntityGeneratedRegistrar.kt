/*
 * Registers the schema for ConfigWatcherEntity in three phases: it names its supertypes, links
 * properties to attributes that already exist, and then declares factory and filePathSuffix under
 * qualified names. The returned schema carries both attribute handles, fetched with !! so that
 * registration fails at once if either one is missing.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

object ConfigWatcherEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ConfigWatcherEntity::class)
    // Linking runs before declaration, so a null lookup here simply skips the link.
    RTfindAttribute(ConfigWatcherEntity::factory)?.let {
      RTaddPropertyToAttribute(it, ConfigWatcherEntity::factory)
    }
    RTfindAttribute(ConfigWatcherEntity::filePathSuffix)?.let {
      RTaddPropertyToAttribute(it, ConfigWatcherEntity::filePathSuffix)
    }
    // Both attributes are declared with the same flag set.
    RTdeclareAttribute_fnNvajE(ConfigWatcherEntity::factory, "fleet.common.fs.ConfigWatcherEntity/factory", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(ConfigWatcherEntity::filePathSuffix, "fleet.common.fs.ConfigWatcherEntity/filePathSuffix", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    return ConfigWatcherEntityGeneratedSchema(
      factoryAttr = RTfindAttribute(ConfigWatcherEntity::factory)!!,
      filePathSuffixAttr = RTfindAttribute(ConfigWatcherEntity::filePathSuffix)!!
    )
  }
}

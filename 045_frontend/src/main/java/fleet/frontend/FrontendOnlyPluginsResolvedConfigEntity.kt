/*
 * Defines a database entity that holds one required resolved plugin configuration for the
 * frontend.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.bundles.ResolvedPluginsConfig

internal data class FrontendOnlyPluginsResolvedConfigEntity(override val eid: Int) : Entity {
  val resolvedPluginsConfig: ResolvedPluginsConfig by ResolvedPluginsConfigAttr

  companion object : EntityType<FrontendOnlyPluginsResolvedConfigEntity>(FrontendOnlyPluginsResolvedConfigEntity::class, ::FrontendOnlyPluginsResolvedConfigEntity) {
    /**
     * Unlike the transient attributes on FrontendEntity, this is a value attribute given the
     * type's kotlinx serialization serializer, which is how the config is encoded.
     */
    val ResolvedPluginsConfigAttr: Attributes<FrontendOnlyPluginsResolvedConfigEntity>.Required<ResolvedPluginsConfig> =
      requiredValue("resolvedPluginsConfig", ResolvedPluginsConfig.serializer())
  }
}

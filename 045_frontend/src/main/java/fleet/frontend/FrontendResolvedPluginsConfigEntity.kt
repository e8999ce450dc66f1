/*
 * Holds one resolved plugins configuration as a rhizomedb entity. The companion registers the type
 * and its required attribute, and the property delegates to that attribute to read the value for
 * this eid.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.bundles.ResolvedPluginsConfig

public data class FrontendResolvedPluginsConfigEntity(override val eid: Int) : Entity {
  public val resolvedPluginsConfig: ResolvedPluginsConfig by resolvedPluginsConfigAttr

  public companion object : EntityType<FrontendResolvedPluginsConfigEntity>(FrontendResolvedPluginsConfigEntity::class, ::FrontendResolvedPluginsConfigEntity) {
    /**
     * Being requiredValue with a serializer, the configuration is stored in serialized form and
     * must be present on every such entity.
     */
    public val resolvedPluginsConfigAttr: Attributes<FrontendResolvedPluginsConfigEntity>.Required<ResolvedPluginsConfig> = requiredValue("resolvedPluginsConfig", ResolvedPluginsConfig.serializer())
  }
}

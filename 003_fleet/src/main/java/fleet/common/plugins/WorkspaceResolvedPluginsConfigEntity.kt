/*
 * Keeps a workspace's resolved plugin configuration as a rhizomedb entity with one required
 * attribute, which the property below reads through delegation.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version
import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.DurableEntityType

@Version("5")
data class WorkspaceResolvedPluginsConfigEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<WorkspaceResolvedPluginsConfigEntity>(
    WorkspaceResolvedPluginsConfigEntity::class, version = 5,
    ::WorkspaceResolvedPluginsConfigEntity
  ) {
    /**
     * Stored under the key "resolvedPluginsConfig" and encoded with ResolvedPluginsConfig's
     * serializer.
     */
    val ResolvedPluginsConfigAttr: Required<ResolvedPluginsConfig> = requiredValue("resolvedPluginsConfig", ResolvedPluginsConfig.serializer())
  }
  val resolvedPluginsConfig: ResolvedPluginsConfig by ResolvedPluginsConfigAttr
}

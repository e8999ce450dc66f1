/*
 * Exposes five plugin, configuration and approval entity types to rhizomedb through a singleton
 * EntityTypeProvider.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FrontendPluginsEntityTypeProvider : EntityTypeProvider {
  /**
   * The expression body builds a new list on every call.
   */
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      FrontendOnlyPluginsResolvedConfigEntity,
      FrontendResolvedConfigApprovalEntity,
      ApprovalWorkspaceConfigEntity,
      PluginsConfigApproval,
      PluginFinishedLoadingEntity,
    )
}

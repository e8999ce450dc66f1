/*
 * Lists the two entity types, IJSettingCacheEntity and IJWorkspaceMemoryRequirementEntity, that
 * this plugin supplies to rhizomedb as an EntityTypeProvider.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object IntellijWorkspacePluginEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(IJSettingCacheEntity, IJWorkspaceMemoryRequirementEntity)
}

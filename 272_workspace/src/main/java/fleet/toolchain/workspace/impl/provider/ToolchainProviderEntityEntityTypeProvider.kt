/*
 * Exposes ToolchainProviderEntity's type to the database through EntityTypeProvider.
 */
package fleet.toolchain.workspace.impl.provider

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ToolchainProviderEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>>
    {
      // Only this one entity type is listed.
      return listOf(ToolchainProviderEntity.Companion)
    }
}

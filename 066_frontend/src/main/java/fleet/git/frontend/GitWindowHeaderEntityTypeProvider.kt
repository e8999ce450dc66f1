/*
 * Registers GitBranchSelectorEntity as an entity type through this EntityTypeProvider.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object GitWindowHeaderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(GitBranchSelectorEntity)
    }
}

package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object GitWindowHeaderEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType>
    get() {
      // Registers GitBranchSelectorEntity so the database knows this entity type.
      return listOf(GitBranchSelectorEntity)
    }
}

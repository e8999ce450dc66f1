/*
 * Registers RepositoryCommandsExecutor as the single entity type this provider contributes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitQueueEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(RepositoryCommandsExecutor)
  }
}

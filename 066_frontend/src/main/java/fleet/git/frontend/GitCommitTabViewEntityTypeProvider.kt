/*
 * Supplies GitBlameableEditor as the single entity type this provider exposes to rhizomedb.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitCommitTabViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      GitBlameableEditor,
    )
  }
}

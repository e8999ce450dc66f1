/*
 * Registers the GitStatusUpdater entity type by returning it from getEntityTypes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitStatusUpdaterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GitStatusUpdater)
}

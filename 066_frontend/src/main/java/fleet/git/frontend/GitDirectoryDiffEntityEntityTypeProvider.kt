/*
 * Lists GitDirectoryDiffTabEntity to rhizomedb as the only entity type of this provider, in a new
 * list on each call.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object GitDirectoryDiffEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GitDirectoryDiffTabEntity)
}

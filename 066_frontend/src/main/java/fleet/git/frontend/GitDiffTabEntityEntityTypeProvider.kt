/*
 * Lists GitDiffTabEntity to rhizomedb as the only entity type this provider exposes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object GitDiffTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GitDiffTabEntity)
}

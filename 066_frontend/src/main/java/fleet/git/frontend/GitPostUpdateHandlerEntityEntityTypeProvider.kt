/*
 * Names GitPostUpdateHandlerEntity as the only entity type this provider contributes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitPostUpdateHandlerEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(GitPostUpdateHandlerEntity)

}

/*
 * Exposes WorkspacePrivateKey to rhizomedb as the only entity type this provider returns.
 */
package fleet.workspace.auth

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspacePrivateKeyEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(WorkspacePrivateKey)
  }
}

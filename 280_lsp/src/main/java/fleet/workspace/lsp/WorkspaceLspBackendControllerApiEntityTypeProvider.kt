package fleet.workspace.lsp

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers LspLifetimeEntity as the only entity type this provider contributes to rhizomedb.
 */
object WorkspaceLspBackendControllerApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(LspLifetimeEntity)
  }
}

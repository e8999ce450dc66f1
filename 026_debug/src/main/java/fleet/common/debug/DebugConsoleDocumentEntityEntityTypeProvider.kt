/*
 * Registers DebugConsoleDocumentEntity as the only entity type this provider reports to rhizomedb.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugConsoleDocumentEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(DebugConsoleDocumentEntity)
}

/*
 * Registers RunTerminalPreprocessorEntity as the only entity type this provider contributes.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunTerminalPreprocessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RunTerminalPreprocessorEntity)
}

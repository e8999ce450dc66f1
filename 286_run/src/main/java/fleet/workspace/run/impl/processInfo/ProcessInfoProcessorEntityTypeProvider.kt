/*
 * Supplies ProcessInfoPostProcessor as the only entity type from this provider.
 */
package fleet.workspace.run.impl.processInfo

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProcessInfoProcessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ProcessInfoPostProcessor,
  )
}

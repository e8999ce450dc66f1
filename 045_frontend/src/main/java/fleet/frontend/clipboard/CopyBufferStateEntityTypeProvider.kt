/*
 * Registers CopyBufferState as the only entity type this provider reports to rhizomedb.
 */
package fleet.frontend.clipboard

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CopyBufferStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(CopyBufferState)
  }
}

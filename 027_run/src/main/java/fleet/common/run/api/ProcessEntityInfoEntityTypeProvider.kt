/*
 * Registers ProcessInfoEntity as the only entity type this provider returns.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProcessEntityInfoEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ProcessInfoEntity)
}

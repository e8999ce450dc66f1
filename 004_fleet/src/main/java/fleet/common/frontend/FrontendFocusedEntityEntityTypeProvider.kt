/*
 * Reports FrontendFocusedEntity as the single entity type returned through rhizomedb's
 * EntityTypeProvider interface.
 */
package fleet.common.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FrontendFocusedEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(FrontendFocusedEntity)
}

/*
 * Registers DocumentDaemonEntity as the only entity type this provider supplies to the database.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object DocumentDaemonEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(DocumentDaemonEntity)
}

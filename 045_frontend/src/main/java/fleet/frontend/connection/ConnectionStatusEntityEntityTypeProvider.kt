/*
 * Registers the connection status entity type with rhizomedb through an EntityTypeProvider
 * returning a one-element list.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ConnectionStatusEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(ConnectionStatusEntity)
}

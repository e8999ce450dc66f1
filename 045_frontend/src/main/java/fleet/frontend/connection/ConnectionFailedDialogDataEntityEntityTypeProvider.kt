/*
 * Exposes the connection-failed dialog entity type to rhizomedb through an EntityTypeProvider, as
 * a one-element list.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ConnectionFailedDialogDataEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(ConnectionFailedDialogDataEntity)
}

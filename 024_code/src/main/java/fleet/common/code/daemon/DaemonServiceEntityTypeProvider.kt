/*
 * Supplies the SharedDaemonSettings entity type to rhizomedb through the EntityTypeProvider
 * getEntityTypes list.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DaemonServiceEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SharedDaemonSettings)
}

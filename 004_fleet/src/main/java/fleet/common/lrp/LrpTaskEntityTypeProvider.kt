/*
 * Exposes the LrpTask and LrpStatus entity types to rhizomedb through its EntityTypeProvider
 * interface.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LrpTaskEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(LrpTask, LrpStatus)
}

/*
 * Supplies RunNodePortEntity as the single entity type this provider exposes.
 */
package fleet.plugins.network.common.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunPortEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RunNodePortEntity)
}

/*
 * Makes the Rosetta emulation entity type known to the database by returning it in a one-element
 * list.
 */
package fleet.plugins.misc.common.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RosettaEmulationEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RosettaEmulationEntity)
}

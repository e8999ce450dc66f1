/*
 * Reports RunDestinationInstallerEntity as this provider's only entity type, returned in a
 * one-element list.
 */
package fleet.plugins.runDestination.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunDestinationInstallerEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RunDestinationInstallerEntity)
}

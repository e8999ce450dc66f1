/*
 * Provider that reports FleetCustomFileChooserEntity as the single entity type to register with
 * the database.
 */
package fleet.frontend.fsd.chooser

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetCustomFileChooserEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(FleetCustomFileChooserEntity)
}

/*
 * Supplies this provider's database entity types, which are only the Amper launcher type.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AmperEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AmperLauncher
  )
}

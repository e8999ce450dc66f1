/*
 * Gives the entity database this package's one listed entity type, DisabledMarkupIntervals.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object DocumentMarkupEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf<EntityType<*>>(DisabledMarkupIntervals)
}

/*
 * Implements the rhizomedb EntityTypeProvider hook, returning a one-element list that holds only
 * AddedLinesMarkupEntity.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AddedLinesMarkupEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(AddedLinesMarkupEntity)
  }
}

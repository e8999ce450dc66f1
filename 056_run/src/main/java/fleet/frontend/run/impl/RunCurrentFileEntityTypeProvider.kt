/*
 * Implements rhizomedb's EntityTypeProvider, answering getEntityTypes with a one-element list that
 * holds AdhocRunTaskProviderEntity.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunCurrentFileEntityTypeProvider :
  EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf<EntityType<*>>(AdhocRunTaskProviderEntity)
  }
}

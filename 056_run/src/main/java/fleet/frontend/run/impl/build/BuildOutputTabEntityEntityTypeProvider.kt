/*
 * Implements rhizomedb's EntityTypeProvider for the build package, answering getEntityTypes with a
 * one-element list that holds BuildOutputTabEntity.
 */
package fleet.frontend.run.impl.build

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object BuildOutputTabEntityEntityTypeProvider :
  EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf<EntityType<*>>(BuildOutputTabEntity)
  }
}

/*
 * Supplies two entity types, SimpleSharedTabEntity and EditorSharedLayoutEntity, to the entity
 * database through this provider.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SharedLayoutEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(SimpleSharedTabEntity, EditorSharedLayoutEntity)
}

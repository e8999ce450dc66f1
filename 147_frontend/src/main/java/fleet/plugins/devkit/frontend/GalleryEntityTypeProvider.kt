/*
 * Supplies the gallery tab entity type to rhizomedb; it is the only type this provider lists.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GalleryEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(GalleryTabEntity)
  }
}

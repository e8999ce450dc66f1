/*
 * Supplies GalleryEntity as the single entity type this provider returns from getEntityTypes.
 */
package fleet.frontend.ui.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object UIGalleryEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GalleryEntity)
}

/*
 * Exposes SvgImageFileEntity as the only entity type returned by this rhizomedb provider.
 */
package fleet.imageviewer.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SvgImageFileEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(SvgImageFileEntity)
}

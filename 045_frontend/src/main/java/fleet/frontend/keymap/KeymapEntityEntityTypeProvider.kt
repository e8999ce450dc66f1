/*
 * Reports KeymapEntity as the single entity type this rhizomedb provider contributes, via
 * getEntityTypes.
 */
package fleet.frontend.keymap

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object KeymapEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      KeymapEntity
    )
  }
}

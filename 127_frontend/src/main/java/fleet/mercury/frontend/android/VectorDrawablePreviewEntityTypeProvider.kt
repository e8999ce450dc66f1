/*
 * Supplies the vector drawable preview's entity types, just the split view entity, through
 * rhizomedb's EntityTypeProvider interface.
 */
package fleet.mercury.frontend.android

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object VectorDrawablePreviewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      VectorDrawableSplitViewEntity,
    )
}

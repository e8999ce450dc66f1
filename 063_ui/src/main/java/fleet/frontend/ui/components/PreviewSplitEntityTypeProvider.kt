/*
 * Exposes the two preview split-mode entity types as a fixed list through EntityTypeProvider.
 */
package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PreviewSplitEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    PreviewSplitModeEntity,
    PreviewSplitModeInPreviewEntity
  )
}

/*
 * Supplies rhizomedb with ComposePreviewRenderingEntity as the only entity type this provider
 * reports.
 */
package fleet.mercury.common.compose

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ComposePreviewRenderingEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ComposePreviewRenderingEntity)
}

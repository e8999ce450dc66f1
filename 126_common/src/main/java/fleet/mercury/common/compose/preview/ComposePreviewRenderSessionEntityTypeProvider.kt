/*
 * Supplies rhizomedb with ComposePreviewRenderSession as the only entity type this provider
 * reports.
 */
package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ComposePreviewRenderSessionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ComposePreviewRenderSession)
}

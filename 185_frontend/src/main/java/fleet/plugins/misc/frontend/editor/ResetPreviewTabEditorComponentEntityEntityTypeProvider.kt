/*
 * Returns ResetPreviewTabEditorComponentEntity as the only entity type this rhizomedb provider
 * supplies through getEntityTypes.
 */
package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ResetPreviewTabEditorComponentEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      ResetPreviewTabEditorComponentEntity,
    )
  }
}

/*
 * Supplies the four editor entity types listed below, so the database knows them as entity types.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorEntityExtEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ScrollToTheEndOfUpdate, RenderedTextRangeEntity, VisibleEditorEntity, LastActionTypeMemorizerEntity)

}

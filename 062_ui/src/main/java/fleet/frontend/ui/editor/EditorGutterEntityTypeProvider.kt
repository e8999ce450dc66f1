/*
 * Lists two entity types for rhizomedb as an EntityTypeProvider, EditorBreakpointSupportEntity and
 * LanguageBreakpointSupport, each given by its companion object.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorGutterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(EditorBreakpointSupportEntity.Companion, LanguageBreakpointSupport.Companion)
    }
}

/*
 * Supplies this module's entity types for registration; the list holds only
 * LanguageBreakpointSupport's companion.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object EditorGutterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      LanguageBreakpointSupport.Companion,
    )
  }
}

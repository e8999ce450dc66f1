/*
 * Registers the ParsedEditorConfigEntity and EditorConfigDocumentData entity types through
 * rhizomedb's EntityTypeProvider interface.
 */
package fleet.frontend.editor.editorconfig

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FrontendEditorConfigEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ParsedEditorConfigEntity, EditorConfigDocumentData)
}

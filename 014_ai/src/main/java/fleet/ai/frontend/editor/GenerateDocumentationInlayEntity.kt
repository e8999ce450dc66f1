/*
 * Defines an entity that is both document markup and an editor component. Its companion object
 * acts as the entity type and as the component key.
 */
package fleet.ai.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

data class GenerateDocumentationInlayEntity(override val eid: Int) : DocumentMarkupEntity,
                                                                    EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<GenerateDocumentationInlayEntity>(
    GenerateDocumentationInlayEntity::class,
    ::GenerateDocumentationInlayEntity,
    DocumentMarkupEntity,
    EditorComponentEntity,
  ), EditorComponentKey<DocumentComponent>

  /**
   * Every instance returns the companion object here, so all instances share one key.
   */
  override val editorKey: EditorComponentKey<DocumentComponent>
    get() = GenerateDocumentationInlayEntity
}

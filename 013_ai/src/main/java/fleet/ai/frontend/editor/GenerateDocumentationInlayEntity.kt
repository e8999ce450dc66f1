/*
 * Defines an entity that is both document markup and an editor component holding a
 * DocumentComponent, with its companion acting as both entity type and editor component key.
 */
package fleet.ai.frontend.editor

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.LegacyEntityType
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

internal interface GenerateDocumentationInlayEntity : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  // The companion itself serves as the editor component key for this entity.
  companion object : LegacyEntityType<GenerateDocumentationInlayEntity>(GenerateDocumentationInlayEntity::class), EditorComponentKey<DocumentComponent>

  /**
   * Returns the companion object, so every instance shares one editor key.
   */
  override val editorKey: EditorComponentKey<DocumentComponent> get() = GenerateDocumentationInlayEntity

  /**
   * Reuses the EditorComponentEntity key, picked explicitly among the supertypes, and casts it to
   * DocumentComponentKey without checking its type argument.
   */
  @Suppress("UNCHECKED_CAST")
  override val key: DocumentComponentKey<DocumentComponent> get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>
}

/*
 * Defines an entity that is both a document markup and an editor component. Its companion serves
 * as the entity type and as the editor component key, and the document component key is taken from
 * the editor-component side.
 */
package fleet.frontend.lang

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

data class CursorMarkup(override val eid: EID) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<CursorMarkup>(CursorMarkup::class,
                                              ::CursorMarkup,
                                              DocumentMarkupEntity,
                                              EditorComponentEntity),
                     EditorComponentKey<DocumentComponent>
  /**
   * The companion object itself is the key, so every CursorMarkup shares the same editor key.
   */
  override val editorKey: EditorComponentKey<DocumentComponent> get() = CursorMarkup

  /**
   * Keyed as an editor component: one cursor markup per editor.
   */
  @Suppress("UNCHECKED_CAST")
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>
}

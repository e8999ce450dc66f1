/*
 * Defines components attached to an editor entity, whose document-level key combines a key of the
 * component itself with the owning editor's eid.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity

/**
 * Component attached to an editor.
 */
public interface EditorComponentEntity<C : DocumentComponent> : DocumentComponentEntity<C> {
  @CascadeDeleteBy
  public var editor: EditorEntity

  /**
   * Rebuilt on every read from this entity's eid and the current editor's eid, so reassigning
   * editor changes the key.
   */
  override val key: DocumentComponentKey<C> get() = DocumentEditorKey(editorKey, editor.eid)

  val editorKey: EditorComponentKey<C> get() = Key(eid)

  /**
   * As a data class, two keys are equal exactly when their eids match.
   */
  private data class Key<C : DocumentComponent>(val eid: Int) : EditorComponentKey<C>
}

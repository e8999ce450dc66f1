/*
 * Mixin that links a document component entity to a required editor and derives its lookup keys
 * from entity ids. Setting the editor works only inside a change scope. The document key pairs the
 * entity's own editorKey with the editor's eid, so components on different editors get distinct
 * keys.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired
import com.jetbrains.rhizomedb.requireChangeScope
import com.jetbrains.rhizomedb.set

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity

interface EditorComponentEntity<out T : DocumentComponent> : DocumentComponentEntity<T> {
  companion object : Mixin<EditorComponentEntity<*>>(EditorComponentEntity::class, DocumentComponentEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
  }

  var editor : EditorEntity
    get() = getRequired(editorAttr)
    set(value) { requireChangeScope { this@EditorComponentEntity[editorAttr] = value } }

  override val key: DocumentComponentKey<out T>
    get() = DocumentEditorKey<T>(editorKey, editor.eid)

  val editorKey: EditorComponentKey<out T>
    get() = EditorComponentEntity.Key<T>(eid)

  /**
   * Equality rests on eid alone, so keys built from the same entity compare equal on every call.
   */
  private data class Key<T : DocumentComponent>(val eid: Int) : EditorComponentKey<T>
}

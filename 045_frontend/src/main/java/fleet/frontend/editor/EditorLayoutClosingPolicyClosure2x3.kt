/*
 * Closes an editor layout and then removes its document once the document has no layouts left. It
 * does nothing if the layout no longer exists. Otherwise it deletes the layout and deletes the
 * document through maybeShared.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.common.document.maybeShared

internal class EditorLayoutClosingPolicyClosure2x3(private val editorLayout: EditorLayoutEntity, private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (editorLayout.exists()) {
      change.delete(editorLayout)
      val layouts = document.editors
        .flatMap {
          // Collects the layouts whose editor attribute points at this editor; other entity kinds
          // sharing that attribute are dropped.
          entities(EditorComponentEntity.editorAttr, it).filterIsInstance<EditorLayoutEntity>().toSet()
        }
      // the document goes away once none of its editors has a layout left
      if (layouts.isEmpty()) {
        change.maybeShared(document) {
          delete(document)
        }
      }
    }
  }
}

/*
 * Closing step for an editor layout that also removes the layout's document once nothing else
 * shows it. Within one change it deletes the layout, then looks up every editor of the document
 * and every layout of those editors. Only when that combined search comes back empty is the
 * document deleted, through maybeShared.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.maybeShared

// Deletes the editorLayout, and the document once no editor layout refers to it anymore
internal class EditorLayoutClosingPolicyClosure2x3(
  private val editorLayout: EditorLayoutEntity,
  private val document: DocumentEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // If the layout is already gone, the whole step does nothing, so the document is left alone as
    // well.
    if (editorLayout.exists()) {
      change.delete(editorLayout)
      val editors = lookupImpl(
        DbContext.threadBound.impl,
        EditorEntity::document,
        document,
        EditorEntity::class
      )
      editors.flatMap {
        lookupImpl(
          DbContext.threadBound.impl, EditorLayoutEntity::editor, it, EditorLayoutEntity::class
        )
      }.ifEmpty {
        change.maybeShared(document) {
          delete(document)
        }
      }
    }
  }
}

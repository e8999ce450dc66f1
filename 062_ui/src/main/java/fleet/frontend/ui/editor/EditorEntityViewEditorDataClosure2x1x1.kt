/*
 * Applies default folds to an editor's layout and marks its markup as focused, all within one
 * change.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.timestamp
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.layout

internal class EditorEntityViewEditorDataClosure2x1x1(
  private val dbEditor: EditorEntity,
  private val timestamp: Long,
  private val dbDocument: DocumentEntity,
  private val defaultFolded: List<Interval<Long, Fold>>
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Runs only if the document timestamp still equals the captured one; after any newer edit, and
    // when there is no layout, nothing is changed.
    dbEditor.layout?.takeIf { timestamp == dbDocument.timestamp }?.apply {
    // Folds the given intervals and unfolds none, because the second list is empty.
    toggleFolds(scope, defaultFolded, listOf())
    scope.set(this,
              EditorLayoutEntity.editorMarkupAttr,
              editorMarkup.copy(focused = true))

    }
  }
}

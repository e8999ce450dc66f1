package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.timestamp
import fleet.frontend.editor.layout

internal class EditorEntityViewEditorDataClosure2x1x1(
  private val dbEditor: EditorEntity,
  private val timestamp: Long,
  private val dbDocument: DocumentEntity,
  private val defaultFolded: List<Interval<Long, Fold>>
) : (ChangeScope) -> Unit {

  override fun invoke(change: ChangeScope) {
    val layout = dbEditor.layout
    // Folds apply only if the document is unchanged since the captured timestamp and a layout
    // exists; otherwise the change does nothing.
    if (timestamp == dbDocument.timestamp && layout != null) {
      // Folds the default intervals and unfolds none; the folds now count as set up, so the disabled
      // markup is switched on too.
      layout.toggleFolds(change, defaultFolded, emptyList())
      layout.editorMarkup = layout.editorMarkup.copy(foldsInitialized = true, isDisabledMarkupEnabled = true)
    }
  }
}

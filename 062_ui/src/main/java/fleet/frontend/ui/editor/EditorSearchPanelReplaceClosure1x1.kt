package fleet.frontend.ui.editor

import andel.editor.EditorCommandType
import andel.editor.replaceRange
import andel.intervals.Interval
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.TextSearchEditor

/**
 * Replaces each found occurrence with its prepared replacement in one edit command. Occurrences
 * are replaced from the end of the text backwards, so earlier offsets stay valid. Nothing is
 * replaced when the document changed since the occurrences were found.
 */
internal class EditorSearchPanelReplaceClosure1x1(
  private val replacement: String,
  private val editor: TextSearchEditor,
  private val replacements: List<Pair<Interval<*, *>, String>>,
  private val text: Text,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (editor.document.text !== text || replacements.isEmpty()) return
    editor.mutate(EditorCommandType.EDIT) {
      replacements.sortedByDescending { (interval, _) -> interval.from }.forEach { (interval, value) ->
        replaceRange(TextRange(interval.from, interval.to), value)
      }
    }
  }
}

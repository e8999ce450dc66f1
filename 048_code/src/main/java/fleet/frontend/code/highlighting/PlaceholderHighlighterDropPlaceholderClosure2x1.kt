/*
 * An editor action that, when invoked with a MutableEditor, replaces the document text covered by
 * the found fold's range with the placeholder from the given SelectableFold.
 */
package fleet.frontend.code.highlighting

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.editor.toRange
import andel.intervals.Interval
import andel.lines.Fold

import fleet.frontend.editor.SelectableFold

internal class PlaceholderHighlighterDropPlaceholderClosure2x1(
  private val foundFold: Interval<Long, out Fold>,
  private val foldData: SelectableFold
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.document.replaceRange(
      foundFold.toRange(),
      foldData.placeholder
    )
  }
}

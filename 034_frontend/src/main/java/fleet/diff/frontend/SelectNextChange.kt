/*
 * Moves the primary caret to the next or previous diff fragment in one change transaction, first
 * deleting any diff modal tied to the caret's current line, then calling changeDiffAtOffset at the
 * destination when neither added-lines markup nor an interline is found there.
 */
package fleet.diff.frontend

import andel.text.textLines
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.navigate
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

suspend fun selectNextChange(
  pluginScope: PluginScope,
  documentDiff: DocumentDiff,
  editor: EditorEntity,
  forward: Boolean,
) {
  val fragments = documentDiff.diff.rightReader(editor.document.text)
  if (fragments.fragmentCounts() == 0) return
  val offset = editor.multiCaret.primaryCaret.position.offset
  val fragmentIndices = (0 until fragments.fragmentCounts()).toList()
  // nearest fragment after (or before) the caret; clamped to the existing fragments below
  val nearest = if (forward) {
    // Binary search assumes fragment starts ascend; with starts 10, 50, 90, a caret at 50 matches
    // and moves on to index 2, while a caret at 30 gets insertion point 1.
    val found = fragmentIndices.binarySearch { fragments.startOffset(it).compareTo(offset) }
    if (found >= 0) found + 1 else found.inv()
  }
  else {
    val found = fragmentIndices.binarySearch { fragments.endOffsetExcluding(it).compareTo(offset) }
    // With ends 20, 60, 100, a caret at 60 gives index 0 and one at 70 gives 1; a caret at 5
    // yields -1, which coerceIn turns into 0.
    if (found >= 0) found - 1 else found.inv() - 1
  }
  val index = nearest.coerceIn(0, fragments.fragmentCounts() - 1)
  change {
    val wholeDoc = editor.document.text.view()
    val lineAtOffset = wholeDoc.textLines(false).atCharOffset(offset).range
    val editedAddedLines = findAddedLinesMarkup(editor, lineAtOffset)
    editedAddedLines?.diffModal?.also { delete(it) }
    val diffInterline = findDiffInterline(editor, lineAtOffset.start)
    diffInterline?.diffModal?.also { delete(it) }
    editor.navigate(this, fragments.startOffset(index))
    val newAddedLines = findAddedLinesMarkup(editor, fragments.paintRange(index))
    val newDiffInterline = findDiffInterline(editor, fragments.startOffset(index))
    if (newAddedLines == null && newDiffInterline == null) {
      changeDiffAtOffset(pluginScope, documentDiff, editor, fragments.startOffset(index), true)
    }
  }
}

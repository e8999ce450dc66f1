/*
 * Turns optional left and right editors plus a side-by-side diff into a PatchEntry. When both
 * sides exist and the diff is not empty, each side is paired with a reader over its own text. The
 * open left and right hooks then add markup and interlines to that side, and the two results are
 * linked to each other.
 */
package fleet.diff.frontend

import andel.intervals.plus
import fleet.diff.common.SideBySideDiff
import fleet.frontend.VcsStatus

open class PatchEntryBuilder {
  /**
   * Branch order matters: a non-renderable entry wins even when both sides are null, and null is
   * returned when both sides are missing or when both exist but the diff is null.
   */
  fun build(left: DiffSideEditor?, right: DiffSideEditor?, diff: SideBySideDiff?, renderable: Boolean): PatchEntry? =
    when {
      !renderable -> PatchEntry.NotRenderable
      left == null && right == null -> null
      // The both-null branch above guarantees that right is non-null here.
      left == null -> PatchEntry.OneSide(right!!, VcsStatus.Added)
      right == null -> PatchEntry.OneSide(left, VcsStatus.Removed)
      diff == null -> null
      diff.isEmpty() -> PatchEntry.Identical(left.lineEnding, right.lineEnding)
      else -> {
        val leftPwr =
          DiffSideEditorWithReader(left, diff.leftReader(left.data.text))
        val rightPwr = DiffSideEditorWithReader(right, diff.rightReader(right.data.text))
        var leftEditor =
          leftDiffEditor(leftPwr, rightPwr)
        var rightEditor =
          rightDiffEditor(rightPwr, leftPwr)
        // link each side to its opposing editor; the right side is linked to the already linked left side
        leftEditor = assoc(leftEditor, rightEditor)
        rightEditor = assoc(rightEditor, leftEditor)
        PatchEntry.Diff(left = leftEditor, right = rightEditor)
      }
    }

  /**
   * Interlines are computed from the right side's line layout but placed in this side's text, and
   * they are appended to the existing markup and interlines rather than replacing them.
   */
  protected open fun leftDiffEditor(our: DiffSideEditorWithReader, their: DiffSideEditorWithReader): DiffSideEditor {
    val addedInterlines =
      addedInterlines(our.reader, their.reader, their.editor.data.linesLayout, our.editor.data.text)
    val markup =
      leftDiffMarkup(our.reader, their.reader, our.editor.data.text)
    return our.let { (editor, _) ->
      our.copy(editor = editor.copy(data = editor.data.copy(markup = editor.data.markup + markup, interlines = editor.data.interlines + addedInterlines)))
    }.let { diffEditor(it, their, renderCollapseInterline = false) }
  }

  /**
   * Mirrors the left hook with deleted interlines and passes true for renderCollapseInterline
   * where the left hook passes false.
   */
  protected open fun rightDiffEditor(our: DiffSideEditorWithReader, their: DiffSideEditorWithReader): DiffSideEditor {
    val deletedInterlines =
      deletedInterlines(our.reader, their.reader, their.editor.data.linesLayout, our.editor.data.text)
    val markup =
      rightDiffMarkup(our.reader, their.reader, our.editor.data.text)
    return our.let { (editor, _) ->
      our.copy(editor = editor.copy(data = editor.data.copy(markup = editor.data.markup + markup, interlines = editor.data.interlines + deletedInterlines)))
    }.let { diffEditor(it, their, renderCollapseInterline = true) }
  }
}

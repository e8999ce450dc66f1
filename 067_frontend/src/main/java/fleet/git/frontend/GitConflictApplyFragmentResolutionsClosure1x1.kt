/*
 * Applies a batch of fragment resolutions to the editor's document inside one edit command. For
 * each resolution it replaces the fragment's base range with the replacement text and marks the
 * fragment resolved on the conflict diff. It then records undo data for the whole batch.
 * Resolutions are handled in list order, and a running line offset is carried from each one to the
 * next.
 */
package fleet.git.frontend

import andel.editor.EditorCommandType
import andel.editor.MutableDocument
import andel.editor.defaultGroupKey
import andel.editor.replaceRange
import fleet.diff.common.ThreeSideDiffSide
import fleet.frontend.editor.DbMutableEditor

internal class GitConflictApplyFragmentResolutionsClosure1x1(
  private val resolutions: List<FragmentResolution>,
  private val conflictDiff: GitConflictDiffEntity,
) : (DbMutableEditor) -> Unit {
  override fun invoke(editor: DbMutableEditor) {
    editor.command(EditorCommandType.EDIT, defaultGroupKey(EditorCommandType.EDIT)) {
      // Each applied resolution shifts the base lines of the fragments after it
      var linesOffset = 0
      for (resolution in resolutions) {
        val fragment = conflictDiff.resultDiff.fragments[resolution.fragmentIndex]
        val range = fragment.editRange(ThreeSideDiffSide.BASE, editor.document.text, linesOffset)
        (editor.document as MutableDocument).replaceRange(range, resolution.replacement)

        conflictDiff.resolvedFragments = conflictDiff.resolvedFragments.add(resolution.resolvedFragment)

        // For example, a 5-line replacement for a 3-line base fragment adds 2 to the offset used
        // for the following resolutions.
        linesOffset += resolution.linesCount - fragment.linesCount(ThreeSideDiffSide.BASE)
      }

      // This runs once after the loop, inside the same command, and lists every fragment resolved
      // in this batch.
      recordUndoData(
        UndoResolveOperationId,
        ResolveOperationData(
          conflictDiff.id,
          conflictDiff.conflict.address,
          resolutions.map { it.resolvedFragment }
        )
      )
    }
  }
}

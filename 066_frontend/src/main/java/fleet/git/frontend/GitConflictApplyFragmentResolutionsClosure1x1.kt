package fleet.git.frontend

import andel.editor.EditorCommandType
import andel.editor.defaultGroupKey
import andel.editor.replaceRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.diff.common.ThreeSideDiffSide
import fleet.frontend.editor.DbMutableEditor

/**
 * Replaces each resolved fragment in the result document with [FragmentResolution.replacement],
 * adds [FragmentResolution.resolvedFragment] to the resolvedFragments set
 * and records an undo point with [ResolveOperationData].
 */
internal class GitConflictApplyFragmentResolutionsClosure1x1(
    private val resolutions: List<FragmentResolution>,
    private val conflictDiff: GitConflictDiffEntity,
    private val scope: ChangeScope,
) : (DbMutableEditor) -> Unit {
  /**
   * Resolutions are applied in list order, and each range is computed against the current text, so
   * earlier replacements must come first in the list.
   */
  override fun invoke(editor: DbMutableEditor) {
    editor.command(EditorCommandType.EDIT, defaultGroupKey(EditorCommandType.EDIT)) {
      // Shift of BASE line numbers caused by the replacements applied so far
      var linesOffset = 0
      resolutions.forEach { resolution ->
        val fragment = conflictDiff.resultDiff.fragments[resolution.fragmentIndex]
        // The BASE range is shifted by linesOffset so it lands on the text after earlier
        // replacements.
        val range = fragment.editRange(ThreeSideDiffSide.BASE, editor.document.text, linesOffset)
        editor.document.replaceRange(range, resolution.replacement)
        scope.set(conflictDiff, GitConflictDiffEntity.resolvedFragmentsAttr, conflictDiff.resolvedFragments.add(resolution.resolvedFragment))
        // Example: a 5-line replacement of a 2-line BASE fragment adds 3, moving every later
        // fragment down by three lines.
        linesOffset += resolution.linesCount - fragment.linesCount(ThreeSideDiffSide.BASE)
      }

      // One undo record covers the whole batch, so a single undo reverts every resolution applied
      // here.
      recordUndoData(UndoResolveOperationId, ResolveOperationData(conflictDiff.id, conflictDiff.conflict.address, resolutions.map { it.resolvedFragment }))
    }
  }
}

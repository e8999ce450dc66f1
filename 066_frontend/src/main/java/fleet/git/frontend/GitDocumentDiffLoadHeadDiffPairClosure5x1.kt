/*
 * Stores the result of loading a HEAD diff pair in one change scope. If either editor was given
 * but no longer exists, the pair is deleted. Otherwise the loaded and renderable flags and both
 * editors are written, and the diff is set to the single HEAD diff of the working-copy document
 * whose old document is the head editor's document.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.diff.frontend.DiffEditorEntity
import fleet.util.singleOrNullOrThrow

internal class GitDocumentDiffLoadHeadDiffPairClosure5x1(private val workingCopyEditor: DiffEditorEntity?,
                                                        private val headCopyEditor: DiffEditorEntity?,
                                                        private val pair: DiffPair,
                                                        private val pairIsRenderable: Boolean) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A null editor does not count as gone, so only an editor that was given but has since been
    // deleted removes the pair.
    if ((workingCopyEditor != null && !workingCopyEditor.exists())
        || (headCopyEditor != null && !headCopyEditor.exists())) {
      scope.delete(pair)
    }
    else {
      scope.set(pair, DiffPair.isLoadedAttr, true)
      scope.set(pair, DiffPair.renderableAttr, pairIsRenderable)
      scope.set(pair, DiffPair.headEditorAttr, headCopyEditor)
      scope.set(pair, DiffPair.workingCopyEditorAttr, workingCopyEditor)
      val diff =
        when {
          // With either side missing there is nothing to compare, so the diff attribute is cleared
          // to null rather than left stale.
          workingCopyEditor == null || headCopyEditor == null -> null
          // more than one matching diff is an error
          else -> lookupDocumentDiff(workingCopyEditor.document, DiffType.HEAD).singleOrNullOrThrow {
            it.headDiff.oldDocument == headCopyEditor.document
          }
        }
      scope.set(pair, DiffPair.diffAttr, diff)
    }
  }
}

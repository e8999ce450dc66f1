package fleet.git.frontend

import andel.text.LineEnding
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.diff.frontend.DiffEditorEntity
import fleet.util.singleOrNullOrThrow

// Stores the loaded editors on the pair, or deletes the pair when one of its
// editors no longer exists. When both editors are present, the matching
// head diff is attached to the pair.
internal class GitDocumentDiffLoadHeadDiffPairClosure4x1(
  private val workingCopyEditor: DiffEditorEntity?,
  private val headCopyEditor: DiffEditorEntity?,
  private val pair: HeadDiffPair,
  private val pairIsRenderable: Boolean,
  private val lineEnding: LineEnding,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      // An editor that was created but deleted before this change ran means the pair is stale, so
      // the whole pair goes rather than being half-filled.
      if ((workingCopyEditor != null && !workingCopyEditor.exists()) || (headCopyEditor != null && !headCopyEditor.exists())) {
        pair.delete()
      }
      else {
        pair.isLoaded = true
        pair.isRenderable = pairIsRenderable
        pair.headEditor = headCopyEditor
        pair.headLineEnding = lineEnding
        pair.workingCopyEditor = workingCopyEditor

        // The head diff is only looked up when both sides exist; otherwise the pair's diff is
        // reset to null.
        val diff: GitDocumentDiff? = if (workingCopyEditor != null && headCopyEditor != null) {
          // Of the head diffs on the working copy document, at most one may compare against this
          // head document; more than one throws.
          lookup(GitDocumentHeadDiff::document, workingCopyEditor.document).singleOrNullOrThrow { headDiff ->
            headDiff.headDiff.oldDocument == headCopyEditor.document
          }
        } else null
        pair.diff = diff
      }
    }
  }
}

package fleet.git.frontend

import andel.editor.replaceAll
import andel.text.charSequence
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit

/**
 * Replaces the whole text of [editor] with the text of the conflict's result editor.
 */
internal class GitConflictMarkFilesResolvedClosure2x3x1x1(
    private val editor: EditorEntity,
    private val conflictDiff: GitConflictDiffEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    editor.edit(change) {
      // The result text is copied out as a String before the target document is edited.
      val newText = conflictDiff.resultEditor.document.text.view().charSequence().toString()
      // The whole document is replaced, not just the conflicted regions.
      document.replaceAll(newText)
    }
  }
}

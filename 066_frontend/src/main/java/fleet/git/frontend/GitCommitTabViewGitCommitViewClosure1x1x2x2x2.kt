package fleet.git.frontend

import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

/**
 * Binds the left diff editor to a blameable editor at its revision and publishes it to the view's
 * state.
 */
internal class GitCommitTabViewGitCommitViewClosure1x1x2x2x2(
  private val commitTab: GitRevisionDiffTabEntity,
  private val leftEditor: DiffEditorWithRevision,
  private val blameableEditorCell: StateCell<GitBlameableEditor?>,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(offshoreContext: OffshoreContext) {
    // Blame needs the commit the editor shows; an editor without a revision gets no blameable editor.
    val e: GitBlameableEditor? = leftEditor.revision?.let { revision ->
      getOrCreateBlameableEditor(commitTab.repository, leftEditor.editor, revision)
    }
    // Stores null too, clearing the cell when the editor was gone.
    blameableEditorCell.update { e }
  }
}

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
    val e: GitBlameableEditor? = getOrCreateBlameableEditor(commitTab.repository, leftEditor.editor, leftEditor.revision)
    // Stores null too, clearing the cell when the editor was gone.
    blameableEditorCell.update { e }
  }
}

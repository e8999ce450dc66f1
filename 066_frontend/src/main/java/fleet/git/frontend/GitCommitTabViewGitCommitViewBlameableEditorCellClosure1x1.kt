package fleet.git.frontend

/**
 * No blameable editor is known until the left editor of a shown change has a revision.
 */
internal object GitCommitTabViewGitCommitViewBlameableEditorCellClosure1x1 : () -> GitBlameableEditor? {
  override fun invoke(): GitBlameableEditor? = null
}

/*
 * On perform, starts a saga that opens a directory diff from a comparison side's ref to a given
 * commit. The diff is labelled with the current branch name and shown in the stored window.
 */
package fleet.git.frontend

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.saga
import elnovia.model.PerformScope

internal class GitActionsRegisterGitActionsClosure24x1x1x1(
  val repository: RepositoryEntity,
  val headCommit: GitCommitEntity,
  val window: WindowEntity,
  val side: GitComparisonSide
) : (PerformScope) -> Unit {
  override fun invoke(actionScope: PerformScope) {
    saga(actionScope.coroutineScope, repository, headCommit, window) {
      // A branch head shows its presentable name; any other head value falls back to the literal
      // "HEAD".
      val headName = when (val ref = repository.head) {
        is GitBranchEntity -> ref.presentable()
        else -> "HEAD"
      }
      val target = GitDirectoryDiffLocation(
        repository.worktree,
        GitDiffTarget.Range(side.ref, headCommit.id),
        side.title,
        headName)

      navigate(
        gitDirectoryDiffTypeId,
        target,
        ShowOpts(window = window)
      )
    }
  }
}

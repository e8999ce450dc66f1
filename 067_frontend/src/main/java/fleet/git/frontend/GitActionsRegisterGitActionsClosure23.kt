/*
 * Defines the presenter for an action that opens a directory diff from the selected comparison
 * side to the commit HEAD points at. Because it is built with dynamic, HEAD is resolved first, and
 * no callback is set up when the repository no longer exists or HEAD has no commit.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.saga
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

/**
 * Opens a directory diff between the selected comparison side and the current HEAD.
 */
object GitActionsRegisterGitActionsClosure23 : (ActionBuilder) -> Presenter {

  override fun invoke(builder: ActionBuilder): Presenter {
    val repoRequirement   = builder.required(GitDataKeys.repositoryEntityKey)
    val sideRequirement   = builder.required(GitDataKeys.comparisonSide)
    val windowRequirement = builder.required(FleetDataKeys.window)
    return builder.dynamic {
      val repo   = getValue(repoRequirement)
      val side   = getValue(sideRequirement)
      val window = getValue(windowRequirement)
      // Only offered while the repository exists and HEAD resolves to a commit.
      val head = repo.takeIfExists()?.head ?: return@dynamic
      val headCommit = head.commit() ?: return@dynamic
      callback {
        // headCommit was resolved before the callback, so its id fixes side B of the range to the
        // commit seen at that point.
        coroutineScope.saga(repo, headCommit, window) {
          // When HEAD is a branch, side B gets the branch's presentable name; otherwise it gets
          // "HEAD".
          val headName = when (val h = repo.head) {
            is GitBranchEntity -> h.presentable()
            else               -> "HEAD"
          }
          navigate(
            typeId   = gitDirectoryDiffTypeId,
            location = GitDirectoryDiffLocation(
              repoWorktree = repo.worktree,
              target       = GitDiffTarget.Range(side.ref, headCommit.id),
              sideAName    = side.title,
              sideBName    = headName,
            ),
            opts = ShowOpts(window = window),
          )
        }
      }
    }
  }
}

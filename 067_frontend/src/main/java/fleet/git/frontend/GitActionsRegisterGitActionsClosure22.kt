/*
 * Defines the presenter for an action that opens a directory diff from the selected comparison
 * side to the working copy. It declares three requirements on the builder, reads their values only
 * when the action runs, and then navigates inside a saga.
 */
package fleet.git.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.saga
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

/**
 * Opens a directory diff between the selected comparison side and the working copy.
 */
object GitActionsRegisterGitActionsClosure22 : (ActionBuilder) -> Presenter {

  override fun invoke(builder: ActionBuilder): Presenter {
    val repoRequirement = builder.required(GitDataKeys.repositoryEntityKey)
    val sideRequirement = builder.required(GitDataKeys.comparisonSide)
    val windowRequirement = builder.required(FleetDataKeys.window)
    return builder.callback {
      val repo = getValue(repoRequirement)
      val side = getValue(sideRequirement)
      val window = getValue(windowRequirement)
      coroutineScope.saga(repo, window) {
        // Side A uses the selected side's ref and title, and side B is the fixed label "Working
        // Copy", matching the WorkingCopy target.
        navigate(
          typeId = gitDirectoryDiffTypeId,
          location = GitDirectoryDiffLocation(
            repoWorktree = repo.worktree,
            target       = GitDiffTarget.WorkingCopy(side.ref),
            sideAName    = side.title,
            sideBName    = "Working Copy",
          ),
          opts = ShowOpts(window = window),
        )
      }
    }
  }
}

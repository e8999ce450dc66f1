/*
 * Builds a presenter that needs a repository, a comparison side and a window. Its callback starts
 * a saga that navigates to a directory diff of the side's ref against the working copy.
 */
package fleet.git.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.saga
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object GitActionsRegisterGitActionsClosure23 : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    // Requirements are declared on the builder before the callback is created, and their values
    // are read only inside it.
    val repositoryRequirement = actionBuilder.required(GitDataKeys.repositoryEntityKey)
    val sideRequirement = actionBuilder.required(GitDataKeys.comparisonSide)
    val windowRequirement = actionBuilder.required(FleetDataKeys.window)

    return actionBuilder.callback {
      val repository = getValue(repositoryRequirement)
      val comparisonSide = getValue(sideRequirement)
      val window = getValue(windowRequirement)

      saga(coroutineScope, repository, window) {
        // The side's title and the fixed "Working Copy" label name the two ends of the comparison.
        val target = GitDirectoryDiffLocation(
          repository.worktree,
          GitDiffTarget.WorkingCopy(comparisonSide.ref),
          comparisonSide.title,
          "Working Copy")
        navigate(
          gitDirectoryDiffTypeId,
          target,
          ShowOpts(window = window)
        )
      }
    }
  }
}

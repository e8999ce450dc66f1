/*
 * Presents an action that needs a repository, a comparison side and a window; on each evaluation
 * it reads all three and hands a callback the repository, its head commit, the window and the
 * side.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object GitActionsRegisterGitActionsClosure24 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val repoEntityRequirement = buildAction.required(GitDataKeys.repositoryEntityKey)
    val comparisonSide = buildAction.required(GitDataKeys.comparisonSide)
    val windowEntity = buildAction.required(FleetDataKeys.window)
    // Requirements are declared once above; this block only reads their current values each time
    // it runs.
    return buildAction.dynamic {
      val repositoryEntity = getValue(repoEntityRequirement)
      val selectedComparisonSide = getValue(comparisonSide)
      val window = getValue(windowEntity)
      // Only offer the callback while the repository still exists and its head points to a commit
      repositoryEntity.takeIfExists()?.head?.commit()?.also { headCommit ->
        callback(GitActionsRegisterGitActionsClosure24x1x1x1(repositoryEntity, headCommit, window, selectedComparisonSide))
      }
    }
  }
}

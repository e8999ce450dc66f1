/*
 * Perform handler that reads the window requirement when the action runs and shows branches in the
 * contribution scope's contributor scope.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.ContributionScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure3x1(
  private val contributionScope: ContributionScope,
  private val windowEntity: Requirement<WindowEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(perform: PerformScope) {
    showBranches(contributionScope.contributorScope, perform.getValue(windowEntity))
  }
}

/*
 * Runs pullAndPush on the given repositories with the label "all local commits", using the window
 * from the lookup scope.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure13x1(
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (LookupScope, Collection<RepositoryEntity>) -> Unit {
  override suspend fun invoke(ls: LookupScope, repositories: Collection<RepositoryEntity>) {
    pullAndPush("all local commits", ls.getValue(windowEntity), repositories)
  }
}

/*
 * A suspend handler that reads the window from the lookup scope and passes it, the label and the
 * repositories to pullAndPush.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure13x1(
  private val windowEntityRequirement: Requirement<WindowEntity>
) : suspend (LookupScope, Collection<RepositoryEntity>) -> Unit {
  override suspend operator fun invoke(scope: LookupScope, repositories: Collection<RepositoryEntity>) {
    val window = scope.getValue(windowEntityRequirement)
    // The repositories reach pullAndPush unfiltered, exactly as the caller supplied them.
    pullAndPush("all local commits", window, repositories)
  }
}

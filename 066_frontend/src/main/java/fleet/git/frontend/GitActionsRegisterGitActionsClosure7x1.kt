/*
 * Resolves the window entity from the lookup scope through the stored requirement, then
 * force-pushes the given branch of the repository within that window.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure7x1(
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (LookupScope, RepositoryEntity, VcsBranch) -> Unit {
  override suspend fun invoke(scope: LookupScope, repository: RepositoryEntity, branch: VcsBranch) {
    val window = scope.getValue(windowEntity)
    forcePush(window, repository, branch)
  }
}

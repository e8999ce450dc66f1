/*
 * Handles one repository by pushing the given branch in the current window.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure10x2(
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (LookupScope, RepositoryEntity, VcsBranch) -> Unit {
  override suspend fun invoke(singleRepositoryCallback: LookupScope, repository: RepositoryEntity, branch: VcsBranch) {
    // Derives the option text from the branch, then reads the window; both go to push with the
    // repository and branch.
    val option = outgoingCommitsNumberStr(branch)
    val currentWindow = singleRepositoryCallback.getValue(windowEntity)
    push(option, currentWindow, repository, branch)
  }
}

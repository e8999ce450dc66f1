/*
 * Handles one repository by running pullAndPush on it in the current window.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure12x1(
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (LookupScope, RepositoryEntity, VcsBranch) -> Unit {
  override suspend fun invoke(singleRepositoryCallback: LookupScope, repository: RepositoryEntity, branch: VcsBranch) {
    val option = outgoingCommitsNumberStr(branch)
    val currentWindow = singleRepositoryCallback.getValue(windowEntity)
    // The repository goes in as a one-element list; the branch reaches pullAndPush only through
    // the option text.
    pullAndPush(option, currentWindow, listOf(repository))
  }
}

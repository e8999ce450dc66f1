/*
 * Holds a window requirement and a file-to-repository map, and when performed launches a coroutine
 * that shows file history for those files in the resolved window.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

class GitActionsRegisterGitActionsClosure4x1x1(
  private val window: Requirement<WindowEntity>,
  private val fileToRepository: Map<FileAddress, RepositoryEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    scope.coroutineScope.launch {
      showFileHistory(scope.getValue(window), fileToRepository)
    }
  }
}

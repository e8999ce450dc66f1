/*
 * Shows a file picker owned by the window and attaches the chosen file to the workspace through
 * the trust dialog, running the picker as a saga on the contributor's coroutine scope.
 */
package fleet.frontend.navigation

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class FilesActionsFileActionsClosure1x1(
  private val contextDirectory: Requirement<ContextFile?>,
  private val contributionScope: ContributionScope,
  private val window: Requirement<WindowEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    // Starts from the context file's address, converted if needed, else the first shared workspace
    // root's directory; with neither, the start directory is null.
    val directoryToOpenByDefault = callback.getValue(contextDirectory)?.fileAddress?.let {
      it.convertLocalHostFileAddressIfNeeded()
    } ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
    (contributionScope.contributorScope as CoroutineScope).saga(
      callback.getValue(window)
    ) {
      showOpenDialog(
        owner = callback.getValue(window),
        startDirectory = directoryToOpenByDefault
      ) { file ->
        attachToWorkspaceWithTrustDialog(callback.getValue(window), file)
        // CLOSE dismisses the dialog after attaching.
        ConfirmDialogCommand.CLOSE
      }
    }
  }
}

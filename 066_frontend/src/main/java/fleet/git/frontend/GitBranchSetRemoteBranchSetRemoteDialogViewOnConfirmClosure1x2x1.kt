/*
 * Submits a push command to the dialog's repository, then closes the dialog inside a change block.
 */
package fleet.git.frontend

import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class GitBranchSetRemoteBranchSetRemoteDialogViewOnConfirmClosure1x2x1(
  private val dialog: GitBranchSetRemoteDialog,
  private val cmd: GitCommand.Push,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val repository = dialog.repository
    // Submit runs first, so if it throws, the dialog stays open.
    repository.submit(cmd)
    change {
      closeDialog(dialog)
    }
  }
}

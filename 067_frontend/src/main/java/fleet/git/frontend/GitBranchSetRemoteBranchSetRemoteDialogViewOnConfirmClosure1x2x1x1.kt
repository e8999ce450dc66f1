/*
 * Closes the given dialog inside a database change scope whenever this function value is invoked.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.closeDialog

internal class GitBranchSetRemoteBranchSetRemoteDialogViewOnConfirmClosure1x2x1x1(
  private val dialog: GitBranchSetRemoteDialog,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.closeDialog(dialog)
  }
}

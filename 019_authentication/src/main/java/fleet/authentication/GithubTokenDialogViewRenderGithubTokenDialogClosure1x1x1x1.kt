/*
 * Change callback that closes the captured dialog within a database change scope, for use as the
 * Cancel shortcut's action.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog

internal class GithubTokenDialogViewRenderGithubTokenDialogClosure1x1x1x1(
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
) : (
  ChangeScope,
) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.closeDialog(dialog)
  }
}

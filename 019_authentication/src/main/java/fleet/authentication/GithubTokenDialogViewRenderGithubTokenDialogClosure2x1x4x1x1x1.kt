/*
 * Change callback that closes the captured dialog within a database change scope; it holds only
 * that dialog reference.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog

internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4x1x1x1(
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
) : (
  ChangeScope,
) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.closeDialog(dialog)
  }
}

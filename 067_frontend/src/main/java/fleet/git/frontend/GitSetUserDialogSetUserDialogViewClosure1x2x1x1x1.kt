/*
 * Closes the given Git author dialog entity by calling closeDialog on the supplied change scope.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.closeDialog

internal class GitSetUserDialogSetUserDialogViewClosure1x2x1x1x1(
  private val dialog: GitSetUserDialogEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.closeDialog(dialog)
  }
}

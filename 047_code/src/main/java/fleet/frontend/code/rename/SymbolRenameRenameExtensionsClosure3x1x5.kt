/*
 * Cancels the rename of the fold entity's session within the caller's change scope.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.ChangeScope

internal class SymbolRenameRenameExtensionsClosure3x1x5(private val entity: RenameInputFoldEntity): (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.cancelRename(entity.session)
  }
}

/*
 * A (ChangeScope) -> Unit function object that, when invoked, sets newFileValidationError on the
 * captured FileDialogEntity to the captured error; the scope argument is unused.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.util.ValidationError

internal class FleetCustomFileChooserImplRegisterCustomFileChooserShowFileSaveDialogClosure1x2x1x1(
  private val fileDialogEntity: FileDialogEntity,
  private val validationError: ValidationError,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    fileDialogEntity.newFileValidationError = validationError
  }
}

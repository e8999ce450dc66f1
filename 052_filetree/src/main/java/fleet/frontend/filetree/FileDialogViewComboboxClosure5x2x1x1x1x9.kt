/*
 * Shows an I/O failure as the dialog's target-directory validation error, so the dialog reports
 * the failure instead of completions.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.util.ValidationError
import java.io.IOException

@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure5x2x1x1x1x9(private val dialogData: FileDialogEntity, private val ioException: IOException) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope): Unit = with(change) {
        // The error text is the exception's localized message, which by default equals its plain
        // message.
        dialogData[FileDialogEntity.TargetDirectoryValidationErrorAttr] = ValidationError(ioException.localizedMessage)
    }
}

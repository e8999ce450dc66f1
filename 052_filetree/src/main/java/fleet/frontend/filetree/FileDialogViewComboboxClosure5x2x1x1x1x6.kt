/*
 * Marks the dialog's target directory invalid with a fixed message, writing without the existence
 * check that Closure3x2 makes.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.util.ValidationError

@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure5x2x1x1x1x6(private val dialogData: FileDialogEntity) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope): Unit = with(change) {
        dialogData[FileDialogEntity.TargetDirectoryValidationErrorAttr] = ValidationError("Path is not valid")
    }
}

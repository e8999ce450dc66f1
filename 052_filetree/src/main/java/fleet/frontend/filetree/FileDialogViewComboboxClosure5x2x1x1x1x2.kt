/*
 * Clears the dialog's target-directory validation error in a database change, without checking, as
 * Closure3x2 does, that the dialog still exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity

@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure5x2x1x1x1x2(private val dialogData: FileDialogEntity) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope): Unit = with(change) {
        dialogData[FileDialogEntity.TargetDirectoryValidationErrorAttr] = null
    }
}

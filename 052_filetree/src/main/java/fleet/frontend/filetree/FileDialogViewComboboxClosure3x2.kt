/*
 * Clears the dialog's target-directory validation error within a database change, doing nothing
 * when the dialog entity no longer exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity

@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure3x2(private val dialogData: FileDialogEntity) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope): Unit = with(change) {
        if (dialogData.exists()) {
            dialogData[FileDialogEntity.TargetDirectoryValidationErrorAttr] = null
        }
    }
}

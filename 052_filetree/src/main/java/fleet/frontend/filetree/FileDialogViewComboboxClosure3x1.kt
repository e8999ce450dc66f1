/*
 * Replaces the path input's state with the dialog's current path text, keeping the old state once
 * the dialog entity no longer exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure3x1(private val dialogData: FileDialogEntity) : (TextInputData) -> TextInputData {
    override fun invoke(it: TextInputData): TextInputData {
        // A prior scroll timestamp of 41 becomes 42, and no prior scroll command gives 0, so the
        // editor follows the new text.
        return if (dialogData.exists()) createTextInputData(content = dialogData.pathText(), scrollTimestamp = it.editor.scrollCommand?.timestamp?.plus(1L) ?: 0L) else it
    }
}

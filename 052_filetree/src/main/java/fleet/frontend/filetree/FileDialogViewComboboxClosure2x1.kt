package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.Storage
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.components.createTextInputData

/**
 * Runs only when the dialog's path differs from the editor text, so re-invoking with the same text
 * leaves editor state and validation untouched.
 */
@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure2x1(
    private val pathText: String,
    private val textInputDataState: StateCell<TextInputData>,
    private val pluginScope: PluginScope,
    private val dialogData: FileDialogEntity,
    private val typedPathText: Storage<String>,
) : () -> Unit {
    override fun invoke() {
        // A path that the text typed into the input led to stays out of it: it comes after the keys typed since.
        val typed = typedPathText.value == pathText
        typedPathText.value = null
        // Compared non-reactively so this callback does not subscribe to the text cell.
        if (!typed && pathText != textInputDataState.readNonReactive().content) {
            textInputDataState.update {
                // bump the scroll timestamp so the editor follows the replaced text
                createTextInputData(content = pathText, scrollTimestamp = it.editor.scrollCommand?.timestamp?.plus(1L) ?: 0L)
            }
            // The validation error is cleared asynchronously and only if the dialog entity still
            // exists, since it may be gone by then.
            pluginScope.changeAsync {
                if (dialogData.exists()) {
                    dialogData[FileDialogEntity.TargetDirectoryValidationErrorAttr] = null
                }
            }
        }
    }
}

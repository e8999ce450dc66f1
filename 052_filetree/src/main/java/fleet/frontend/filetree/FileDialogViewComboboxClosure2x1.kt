package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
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
) : () -> Unit {
    override fun invoke() {
        // Compared non-reactively so this callback does not subscribe to the text cell.
        val content = textInputDataState.readNonReactive().content
        // A name typed after the folder's path stays: typing alone does not overwrite the user's input.
        val nameTyped = (pathText.endsWith('/') || pathText.endsWith('\\')) && content.startsWith(pathText) &&
                        content.substring(pathText.length).none { it == '/' || it == '\\' }
        if (pathText != content && !nameTyped) {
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

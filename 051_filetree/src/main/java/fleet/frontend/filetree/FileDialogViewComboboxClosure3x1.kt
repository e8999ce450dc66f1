package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class FileDialogViewComboboxClosure3x1(private val dialog: FileDialogEntity) : (TextInputData) -> TextInputData {
  override fun invoke(textInputData: TextInputData): TextInputData {
    // A deleted dialog leaves the input untouched. Otherwise the focus counter is the last scroll
    // timestamp plus one, so 5 becomes 6, or 0 when no scroll command exists.
    return if (exists(dialog)) {
      // Recreate the input from the dialog's path, bumping the previous scroll timestamp if there was one
      createTextInputData(
        pathText(dialog),
        requestToFocusCounter = textInputData.editor.scrollCommand?.let { it.timestamp + 1L } ?: 0L,
      )
    }
    else {
      textInputData
    }
  }
}

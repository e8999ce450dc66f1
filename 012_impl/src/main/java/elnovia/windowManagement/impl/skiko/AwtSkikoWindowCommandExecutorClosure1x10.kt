package elnovia.windowManagement.impl.skiko

import java.awt.FileDialog
import elnovia.windowManagement.extensions.FileDialogOptions

internal class AwtSkikoWindowCommandExecutorClosure1x10(
  private val window: AwtSkikoWindow,
  private val defaultFileDialogDirectory: String?
) : (FileDialogOptions) -> List<String> {
  override fun invoke(it: FileDialogOptions): List<String> {
    val dialog = FileDialog(window.jFrame, it.title ?: "", FileDialog.LOAD)
    dialog.directory = it.directory ?: defaultFileDialogDirectory
    dialog.file = it.fileName
    dialog.isMultipleMode = it.multipleSelection
    dialog.isVisible = true
    // The dialog is modal: the files are read once the user has closed it.
    return dialog.files.map { file -> file.absolutePath }
  }
}

package elnovia.windowManagement.impl.skiko

import java.awt.FileDialog
import java.io.File
import elnovia.windowManagement.extensions.FileDialogOptions

internal class AwtSkikoWindowCommandExecutorClosure1x11(
  private val window: AwtSkikoWindow,
  private val defaultFileDialogDirectory: String?
) : (FileDialogOptions) -> String? {
  override fun invoke(it: FileDialogOptions): String? {
    val dialog = FileDialog(window.jFrame, it.title ?: "", FileDialog.SAVE)
    dialog.directory = it.directory ?: defaultFileDialogDirectory
    dialog.file = it.fileName
    dialog.isVisible = true
    val file = dialog.file ?: return null
    return File(dialog.directory, file).absolutePath
  }
}

package elnovia.ui.platform

import java.awt.FileDialog
import java.awt.Frame
import java.awt.KeyboardFocusManager
import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The desktop's own file picker as a request: [apply] shows it and returns the files the user picked (empty when the
 * picker was cancelled); [filters] are the file name endings offered, none meaning any file.
 */
object SelectFiles {
  suspend fun apply(filters: List<String>): List<Path> = withContext(Dispatchers.Main) {
    val owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow as? Frame
    val dialog = FileDialog(owner, "Select File", FileDialog.LOAD)
    if (filters.isNotEmpty()) {
      dialog.setFilenameFilter { _, name -> filters.any { name.endsWith(it) } }
    }
    // The dialog is modal: show() returns once the user picked files or cancelled.
    dialog.isVisible = true
    dialog.files.orEmpty().map(File::toPath)
  }
}

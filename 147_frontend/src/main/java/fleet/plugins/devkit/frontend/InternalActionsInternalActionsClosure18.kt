/*
 * Registers a callback that grabs the window's Skia picture on the IO dispatcher, writes its
 * serialized bytes to a new .skp temp file named after the window title and the current minute,
 * then has the file manager reveal that file.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.FleetDataKeys
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.ui.core.windowActionDataKey
import elnovia.windowManagement.extensions.captureSkPicture
import elnovia.windowManagement.extensions.getTitle
import elnovia.windowManagement.extensions.revealFileInManager

// Saves the current window as a Skia picture in a temp file and reveals it in the file manager
internal object InternalActionsInternalActionsClosure18 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    // Only the requirement matters here; the returned value is never read.
    builder.required(FleetDataKeys.internalMode)
    val window = builder.required(windowActionDataKey)
    val fileManager = builder.required(CommonDataKeys.fileManagerActionDataKey)
    return builder.callback {
      coroutineScope.launch {
        // Capture, serialization and file writes block, so they run interruptibly on IO, and
        // cancelling the launched coroutine interrupts them.
        val tempSkpFile = runInterruptible(Dispatchers.IO) {
          val skPicture = captureSkPicture(getValue(window)) ?: throw Error("No skPicture, probably window is disposed")

          val bytes = skPicture.serializeToData().bytes

          val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm")
          val currentDate = sdf.format(Date())

          // createTempFile adds a unique part between prefix and suffix, so two captures in the
          // same minute still get separate files.
          val path = Files.createTempFile("fleet-${getValue(window).getTitle()}-$currentDate", ".skp")
          Files.write(path, bytes)
          path
        }

        getValue(fileManager).revealFileInManager(tempSkpFile)
      }
    }
  }
}

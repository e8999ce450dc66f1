/*
 * Declares an internal-mode action whose callback captures the window as a PNG, writes it to a
 * temp file and reveals that file in the file manager. The builder's required keys gate the
 * action. The callback launches a coroutine that does the capture and the file IO on
 * Dispatchers.IO, then reveals the file in the launching context.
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
import elnovia.windowManagement.extensions.captureScreenshot
import elnovia.windowManagement.extensions.revealFileInManager
import elnovia.windowManagement.extensions.title
import org.jetbrains.skia.EncodedImageFormat

// Saves a screenshot of the window to a temp PNG file and reveals it in the file manager
internal object InternalActionsInternalActionsClosure17 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    // The returned value is discarded because only the presence of internalMode is demanded.
    buildAction.required(FleetDataKeys.internalMode)
    val window = buildAction.required(windowActionDataKey)
    val fileManager = buildAction.required(CommonDataKeys.fileManagerActionDataKey)

    return buildAction.callback {
      coroutineScope.launch {
        // runInterruptible lets cancellation interrupt the blocking capture and write.
        val file = runInterruptible(Dispatchers.IO) {
          // An Error thrown here ends the launched coroutine before any file is created or
          // revealed.
          val screenshot = window.value.captureScreenshot() ?: throw Error("No screenshot, probably window is disposed")
          val bytes = screenshot.encodeToData(EncodedImageFormat.PNG)?.bytes ?: throw Error("Failed to encode data to PNG")
          // The timestamp has minute precision and uses only hyphens, so it fits in a file name.
          val currentDate = SimpleDateFormat("yyyy-MM-dd-HH-mm").format(Date())
          // createTempFile adds a random part between the prefix and ".png", so two screenshots in
          // the same minute get different files.
          val path = Files.createTempFile("fleet-${window.value.title}-$currentDate", ".png")
          Files.write(path, bytes)

          path
        }
        // This runs only after the IO block has returned the written path.
        fileManager.value.revealFileInManager(file)
      }
    }
  }
}

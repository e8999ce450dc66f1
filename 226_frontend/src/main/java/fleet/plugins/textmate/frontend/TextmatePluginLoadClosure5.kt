/*
 * Registers an action that opens the folder for additional TextMate bundles in the file manager,
 * creating the folder first if it is absent. The action requires the file manager data key. Its
 * callback launches a coroutine that waits for the local host, builds the path <user
 * home>/.fleet/textmate, creates any missing directories and then opens that path.
 */
package fleet.plugins.textmate.frontend

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.localHost
import fleet.kernel.waitForNotNull
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.notExists
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import elnovia.model.ActionId
import elnovia.model.ActionRegistrar
import elnovia.model.CommonDataKeys
import elnovia.windowManagement.extensions.openFile

internal object TextmatePluginLoadClosure5 : (ActionRegistrar) -> Unit {
  override fun invoke(registrar: ActionRegistrar) {
    registrar.action(ActionId("show-textmate-folder"), "Open Folder with TextMate Bundles") {
      allowSupervisor()

      val fileManager = required(CommonDataKeys.fileManagerActionDataKey)

      callback {
        coroutineScope.launch {
          val localhost = waitForNotNull { localHost() }
          // With no user home on the host the chain yields null, and error fails the launched
          // coroutine before anything is created.
          val tmFolderNioPath = localhost.fs.userHome?.path?.resolveChild(".fleet/textmate")?.joinToString()
            ?.let { Path.of(it) }
            ?: error("Failed to find a folder for additional textmate bundles")
          withContext(Dispatchers.IO) {
            // Blocking directory creation runs on the IO dispatcher, and runInterruptible lets
            // cancelling the coroutine interrupt it.
            runInterruptible {
              if (tmFolderNioPath.notExists()) {
                tmFolderNioPath.createDirectories()
              }
            }
          }
          getValue(fileManager).openFile(tmFolderNioPath)
        }
      }
    }
  }
}

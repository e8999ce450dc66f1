/*
 * Supplies a suspend factory that builds a FileManager from the stored user home path through
 * createFileManager.
 */
package fleet.dock.desktop

import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.impl.skiko.createFileManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x1(
  private val userHome: Path,
) : suspend (CoroutineScope) -> FileManager {
  /**
   * The scope argument is not passed on.
   */
  override suspend fun invoke(scope: CoroutineScope): FileManager =
    createFileManager(userHome)
}

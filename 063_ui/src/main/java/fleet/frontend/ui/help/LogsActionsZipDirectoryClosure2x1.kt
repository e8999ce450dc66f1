/*
 * Wraps zos.appendDirectory(inputDirectory) in a no-argument function, so it can be passed along
 * and run later.
 */
package fleet.frontend.ui.help

import java.io.File
import java.util.zip.ZipOutputStream

internal class LogsActionsZipDirectoryClosure2x1(
  private val zos: ZipOutputStream,
  private val inputDirectory: File,
) : () -> Unit {
  override fun invoke() {
    zos.appendDirectory(inputDirectory)
  }
}

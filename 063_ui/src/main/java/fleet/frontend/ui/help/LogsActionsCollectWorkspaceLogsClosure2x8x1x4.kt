/*
 * Starts the given entry in the zip, so later writes go into it until another entry begins.
 */
package fleet.frontend.ui.help

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class LogsActionsCollectWorkspaceLogsClosure2x8x1x4(private val zos: ZipOutputStream, private val entry: ZipEntry) : () -> Unit {
  override fun invoke() {
    zos.putNextEntry(entry)
  }
}

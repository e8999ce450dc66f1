/*
 * Writes one thread dump into the zip as a text entry under fleet-thread-dumps, named by its
 * index; index 2 gives 2.txt.
 */
package fleet.frontend.ui.help

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class LogsActionsCollectWorkspaceLogsClosure2x3(private val zos: ZipOutputStream, private val index: Int, private val threadDumps: String) : () -> Unit {
  override fun invoke() {
    zos.putNextEntry(ZipEntry("fleet-thread-dumps/$index.txt"))
    zos.write(threadDumps.toByteArray())
  }
}

/*
 * Writes the topology text into the zip as one topology.txt entry, encoded as UTF-8.
 */
package fleet.frontend.ui.help

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class LogsActionsCollectWorkspaceLogsClosure2x5(private val zos: ZipOutputStream, private val topology: String) : () -> Unit {
  override fun invoke() {
    zos.putNextEntry(ZipEntry("topology.txt"))
    zos.write(topology.toByteArray())
  }
}

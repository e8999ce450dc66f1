/*
 * Writes all plugin byte arrays back to back, with nothing between them, into one plugins.txt
 * entry; an empty list leaves it empty.
 */
package fleet.frontend.ui.help

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class LogsActionsCollectWorkspaceLogsClosure2x6(private val zos: ZipOutputStream, private val plugins: List<ByteArray>) : () -> Unit {
  override fun invoke() {
    zos.putNextEntry(ZipEntry("plugins.txt"))
    for (plugin in plugins) {
      zos.write(plugin)
    }
  }
}

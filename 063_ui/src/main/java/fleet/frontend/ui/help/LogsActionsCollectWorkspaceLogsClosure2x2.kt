/*
 * Writes the given settings bytes into the zip as one effective-settings.json entry.
 */
package fleet.frontend.ui.help

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class LogsActionsCollectWorkspaceLogsClosure2x2(private val zos: ZipOutputStream, private val settings: ByteArray) : () -> Unit {
  override fun invoke() {
    zos.putNextEntry(ZipEntry("effective-settings.json"))
    zos.write(settings)
  }
}

/*
 * Copies each crash report file into the zip under crash-reports, keeping its file name and
 * streaming its contents through a buffer.
 */
package fleet.frontend.ui.help

import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.path.inputStream
import kotlin.io.path.name

internal class LogsActionsCollectWorkspaceLogsClosure2x4(private val crashReports: List<Path>, private val zos: ZipOutputStream) :
  () -> Unit {
  override fun invoke() {
    for (crashReport in crashReports) {
      // Two reports with the same file name give the same entry name, which ZipOutputStream
      // rejects with an exception.
      val zipEntry = ZipEntry("crash-reports/${crashReport.name}")
      zos.putNextEntry(zipEntry)
      // The input stream is closed once copying ends.
      crashReport.inputStream().buffered().use { it.copyTo(zos) }
    }
  }
}

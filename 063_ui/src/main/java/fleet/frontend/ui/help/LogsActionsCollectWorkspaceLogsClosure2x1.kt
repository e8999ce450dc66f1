/*
 * Passes every file under dir, dir itself included, to zos.append with dir's absolute path as
 * base, and marks each path visited under both the local services host and the application host.
 */
package fleet.frontend.ui.help

import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.application
import java.io.File
import java.util.zip.ZipOutputStream

internal class LogsActionsCollectWorkspaceLogsClosure2x1(
  private val dir: File?,
  private val zos: ZipOutputStream,
  private val visitedLogs: HashSet<Pair<HostId, ProtocolPath>>,
) : () -> Unit {
  override fun invoke() {
    // dir must be non-null here, or the `!!` throws before anything is written.
    for (file in dir!!.walkTopDown()) {
      zos.append(dir.absolutePath, file)
      val path = ProtocolPath.of(file.absolutePath, Os.local())
      visitedLogs.add(application.localServicesHostId to path)
      visitedLogs.add(application.hostId to path)
    }
  }
}

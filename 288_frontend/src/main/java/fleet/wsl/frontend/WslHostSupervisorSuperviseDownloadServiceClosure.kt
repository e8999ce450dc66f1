/*
 * Exposes the local download service as a no-argument function, passing on whatever
 * getLocalDownloadServiceOrNull returns, null included.
 */
package fleet.wsl.frontend

import fleet.common.DownloadService
import fleet.frontend.fsd.getLocalDownloadServiceOrNull

internal object WslHostSupervisorSuperviseDownloadServiceClosure : () -> DownloadService? {
  override fun invoke(): DownloadService? {
    return getLocalDownloadServiceOrNull()
  }
}

package fleet.ssh.frontend

import fleet.api.DownloadApi
import fleet.frontend.localHost

/**
 * Provides the download API of the local host, if there is one.
 */
object SshHostSupervisorNewShipConfigClosure2 : () -> DownloadApi? {
  override fun invoke(): DownloadApi? {
    // Yields null when there is no local host, so callers must handle a missing download API.
    return localHost()?.download
  }
}

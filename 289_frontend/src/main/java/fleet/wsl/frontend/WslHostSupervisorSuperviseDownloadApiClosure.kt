/*
 * Returns the local host's download API, or null when no local host is available.
 */
package fleet.wsl.frontend

import fleet.api.DownloadApi
import fleet.frontend.localHost

internal val WslHostSupervisorSuperviseDownloadApiClosure: () -> DownloadApi? = { localHost()?.download }

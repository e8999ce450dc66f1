/*
 * Resolves the launcher path for a WSL host supervisor. It obtains a Linux launcher for the
 * captured version, through the optional download service or a local copy. It then converts that
 * Windows-side path into one usable inside the given distribution.
 */
package fleet.wsl.frontend

import fleet.api.Arch
import fleet.api.Os
import fleet.api.Platform
import fleet.common.DownloadService
import fleet.common.SimpleProgressProvider
import fleet.supervisor.api.util.downloadLauncherForSupervisorOrUseLocal
import kotlinx.coroutines.CoroutineScope

internal class WslHostSupervisorSuperviseWslLauncherPathClosure(private val fleetVersion: String,
                                                                private val downloadService: DownloadService?,
                                                                private val hostId: WslId) : suspend (CoroutineScope, SimpleProgressProvider) -> String {
  // Fetches the Linux launcher on the Windows side and returns its path as seen from inside WSL
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): String {
    // The OS is fixed to Linux because the launcher runs inside the distribution. The architecture
    // is taken from the local machine.
    val launcherLocalPath = downloadLauncherForSupervisorOrUseLocal(
      fleetVersion,
      Platform(Os.Linux, Arch.local()),
      downloadService
    )
    return windowsPath2wsl(hostId, launcherLocalPath.joinToString())
  }
}

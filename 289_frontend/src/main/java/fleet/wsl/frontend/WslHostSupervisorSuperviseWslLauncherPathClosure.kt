/*
 * Gets a Linux launcher for the given Fleet version through the download API, then turns its
 * Windows path into a path inside the given WSL host. The result is a suspending step that takes a
 * scope and a progress provider and returns that path.
 */
package fleet.wsl.frontend

import fleet.api.Arch
import fleet.api.DownloadApi
import fleet.api.Os
import fleet.api.Platform
import fleet.common.SimpleProgressProvider
import fleet.supervisor.api.util.downloadLauncherForSupervisorOrUseLocal
import kotlinx.coroutines.CoroutineScope

// Resolves the Linux launcher on the Windows side and converts its path into a WSL path
internal class WslHostSupervisorSuperviseWslLauncherPathClosure(private val fleetVersion: String,
                                     private val downloadApi: DownloadApi, private val hostId: WslId)
  : suspend (CoroutineScope, SimpleProgressProvider) -> String {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): String {
    // Asks for a Linux build matching this machine's architecture, because WSL runs on the same
    // hardware.
    val launcherLocalPath = downloadLauncherForSupervisorOrUseLocal(fleetVersion, Platform(Os.Linux, Arch.local()), downloadApi)
    // Returns the path translated for hostId so it can be used from within that WSL host.
    return windowsPath2wsl(hostId, launcherLocalPath.joinToString())
  }
}

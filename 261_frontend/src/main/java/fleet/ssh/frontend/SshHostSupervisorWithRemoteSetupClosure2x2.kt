package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the remote platform, cache directory and launcher path remembered in [state].
 */
internal class SshHostSupervisorWithRemoteSetupClosure2x2(
  private val state: SshSupervisorHostStateEntity,
) : suspend (CoroutineScope) -> Triple<Platform, ProtocolPath, String> {
  override suspend fun invoke(scope: CoroutineScope): Triple<Platform, ProtocolPath, String> =
    Triple(state.platform, state.remoteCacheDir, state.remoteLauncherPathString)
}

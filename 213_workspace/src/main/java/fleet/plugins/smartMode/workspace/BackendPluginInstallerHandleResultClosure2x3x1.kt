package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.protocol.BackendKind

/**
 * Records in shared state that the backend of [backendKind] on [hostId] must restart to finish a plugin change.
 */
internal class BackendPluginInstallerHandleResultClosure2x3x1(
  private val hostId: HostId,
  private val backendKind: BackendKind,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope.markRestartNeeded(hostId, backendKind)
  }
}

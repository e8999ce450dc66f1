/*
 * Requests a backend restart for the captured host from within the change scope it receives.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId

internal class IntellijWorkspacePluginTrackBackendXmxSettingClosure3x1(
  private val hostId: HostId,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.requestRestart(hostId)
  }
}

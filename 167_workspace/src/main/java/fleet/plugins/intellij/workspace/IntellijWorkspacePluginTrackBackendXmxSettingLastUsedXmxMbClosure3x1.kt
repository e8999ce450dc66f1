/*
 * Returns the in-memory Xmx setting cache entity for the captured host, got through
 * getOrCreateInMemoryXmxSetting in the given change scope.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId

internal class IntellijWorkspacePluginTrackBackendXmxSettingLastUsedXmxMbClosure3x1(
  private val hostId: HostId,
) : (ChangeScope) -> IJSettingCacheEntity {
  override fun invoke(changeScope: ChangeScope): IJSettingCacheEntity {
    return changeScope.getOrCreateInMemoryXmxSetting(hostId)
  }
}

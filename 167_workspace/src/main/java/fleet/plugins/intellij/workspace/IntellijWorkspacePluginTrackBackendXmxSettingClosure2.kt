/*
 * Reads the backend heap-size setting for the first shared workspace root and pairs it with that
 * root's host, or gives null.
 */
package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.querySettingsKey
import fleet.plugins.intellij.common.IntellijSettingKeys

internal object IntellijWorkspacePluginTrackBackendXmxSettingClosure2 : () -> Pair<HostId, Int>? {
  override fun invoke(): Pair<HostId, Int>? {
    // Only the first root entity counts; with none, the result is null.
    val entity = SharedWorkspaceRootEntity.all().firstOrNull() ?: return null
    val workspaceRoot = entity.dirAddress ?: return null
    val xmx = querySettingsKey(IntellijSettingKeys.backendXmxMbSettingKey, workspaceRoot).toInt()
    // A setting of 0 counts as unset, so only a nonzero value yields a pair.
    return if (xmx != 0) workspaceRoot.hostId to xmx
    else null
  }
}

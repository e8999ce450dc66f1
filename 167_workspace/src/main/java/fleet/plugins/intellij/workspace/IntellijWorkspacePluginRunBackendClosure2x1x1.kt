/*
 * Within the given change scope, stores xmxMb as the last used Xmx value on the setting entity
 * obtained for the fsdaemon's host id.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.topology.Fsdaemon

internal class IntellijWorkspacePluginRunBackendClosure2x1x1(private val fsdaemon: Fsdaemon, private val xmxMb: Int): (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val settingEntity = change.getOrCreateInMemoryXmxSetting(fsdaemon.host.hostId)
    change.set(settingEntity, IJSettingCacheEntity.lastUsedXmxMbAttr, xmxMb)
  }

}

package fleet.workspace.python.toolchain

import fleet.api.HostId
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingKeyOnHost

internal class CommonToolExecutableFlowClosure1x1(private val hostId: HostId, private val settingsKey: SettingsKey<String>) : () -> String {
  /**
   * Returns an empty string when the setting has no value on that host.
   */
  override fun invoke(): String = querySettingKeyOnHost(hostId, settingsKey) ?: ""
}

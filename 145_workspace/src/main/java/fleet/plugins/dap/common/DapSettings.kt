package fleet.plugins.dap.common

import fleet.common.settings.SettingsKey

object DapSettings {
  /**
   * Debug Adapter Protocol support is off unless turned on in settings; support starts once it reads true (the plugins await it).
   */
  val dapSupportEnabled: SettingsKey<Boolean> = SettingsKey(
    key = "dap.supportEnabled",
    defaultValue = false,
    supportContexts = false,
  )
}

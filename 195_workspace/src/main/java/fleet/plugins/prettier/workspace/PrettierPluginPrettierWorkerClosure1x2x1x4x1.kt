/*
 * Reads the glob setting, resolved through queryPrettierSettingValue's project, host and default
 * order.
 */
package fleet.plugins.prettier.workspace

import fleet.plugins.prettier.common.PrettierSettings

internal object PrettierPluginPrettierWorkerClosure1x2x1x4x1 : () -> String {
  override fun invoke(): String {
    return queryPrettierSettingValue(PrettierSettings.globSetting)
  }
}

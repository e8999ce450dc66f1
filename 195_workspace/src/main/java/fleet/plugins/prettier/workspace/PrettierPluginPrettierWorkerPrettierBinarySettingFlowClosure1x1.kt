/*
 * Exposes the scpecificBinarySetting query as a reusable function object, returning its String
 * value paired with a HostId, or null.
 */
package fleet.plugins.prettier.workspace

import fleet.api.HostId
import fleet.plugins.prettier.common.PrettierSettings

internal object PrettierPluginPrettierWorkerPrettierBinarySettingFlowClosure1x1 : () -> Pair<String, HostId>? {
  override fun invoke(): Pair<String, HostId>? {
    return queryPrettierSettingValueWithHost(PrettierSettings.scpecificBinarySetting)
  }
}

/*
 * Reads the Prettier mode setting afresh on every invocation, exposing that query as a reusable
 * function object.
 */
package fleet.plugins.prettier.workspace

import fleet.plugins.prettier.common.PrettierSettings

internal object PrettierPluginPrettierWorkerModeSettingFlowClosure1x1 : () -> PrettierSettings.Mode {
  override fun invoke(): PrettierSettings.Mode {
    return queryPrettierSettingValue(PrettierSettings.modeSetting)
  }
}

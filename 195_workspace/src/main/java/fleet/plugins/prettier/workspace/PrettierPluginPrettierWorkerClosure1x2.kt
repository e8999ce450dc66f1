/*
 * Reacts to one mode and binary-path pair: it records a change, resolves a formatter for that
 * pair, and if one is found, registers it with a regex compiled from the current glob setting. It
 * then launches two children that follow a query and the formatter's project-roots flow. The scope
 * then suspends until cancelled, so both children live exactly as long as this call.
 */
package fleet.plugins.prettier.workspace

import fleet.api.HostId
import fleet.common.fs.globToRegex
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.plugins.prettier.common.PrettierSettings
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class PrettierPluginPrettierWorkerClosure1x2(private val pluginScope: PluginScope) :
  suspend (Pair<PrettierSettings.Mode, Pair<String, HostId>>) -> Unit {

  override suspend operator fun invoke(modePathPair: Pair<PrettierSettings.Mode, Pair<String, HostId>>) {
    val (mode, binaryPathStr) = modePathPair

    coroutineScope {
      change(PrettierPluginPrettierWorkerClosure1x2x1x1)
      if (prettierLogger.isDebugEnabled) {
        prettierLogger.debug("Mode has changed to $mode, latest path to binary is set to `${binaryPathStr}`")
      }

      val formatterInfo = getFormatterForMode(
        mode,
        binaryPathStr,
        this)

      // A null formatter skips registration and both children, but the call still waits for
      // cancellation.
      if (formatterInfo != null) {
        val currentGlob = queryPrettierSettingValue(PrettierSettings.globSetting)
        val matcher = globToRegex(currentGlob)
        change(PrettierPluginPrettierWorkerClosure1x2x1x3(pluginScope, matcher, formatterInfo))

        launch {
          query(PrettierPluginPrettierWorkerClosure1x2x1x4x1).collect(PrettierPluginPrettierWorkerClosure1x2x1x4x2())
        }

        launch {
          formatterInfo.projectRootsMatcher.collect(ProjectRootsCollector)
        }
      }

      // Keep the scope alive until the settings change cancels it
      awaitCancellation()
    }
  }
}

/*
 * Builds an action that opens terminal profile settings for one host in the window from the action
 * context, running in a coroutine launched by the callback.
 */
package fleet.frontend.run.impl

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.localHostId
import fleet.frontend.run.impl.terminal.profile.navigateToTerminalProfileSetting
import fleet.frontend.run.impl.terminal.terminalHostCandidates
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object RunPluginLoadClosure5 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val window = buildAction.required(FleetDataKeys.window)

    return buildAction.callback {
      coroutineScope.launch {
        val host = terminalHostCandidates().firstOrNull()
        // Takes the first terminal host candidate; if there is none, the local host id is used
        // instead.
        navigateToTerminalProfileSetting(
          host?.hostId ?: localHostId,
          getValue(window)
        )
      }
    }
  }
}

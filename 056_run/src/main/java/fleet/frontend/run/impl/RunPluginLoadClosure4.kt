/*
 * Builds an action that opens the default terminal profile setting in the window from the action
 * context, reading that required window inside a coroutine launched by its callback.
 */
package fleet.frontend.run.impl

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.run.impl.terminal.profile.navigateToDefaultTerminalProfileSetting
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object RunPluginLoadClosure4 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val window = buildAction.required(FleetDataKeys.window)

    return buildAction.callback {
      coroutineScope.launch {
        navigateToDefaultTerminalProfileSetting(getValue(window))
      }
    }
  }
}

/*
 * Builds the "Reveal in Terminal" action, which opens the required terminal file address in a new
 * terminal view in the required window. When no terminal can be opened the action is hidden and
 * given no callback.
 */
package fleet.frontend.run.impl

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.run.impl.terminal.TerminalFileAddress
import fleet.frontend.run.impl.terminal.canOpenTerminal
import fleet.frontend.ui.gotoPanel.REVEAL_IN_INTERNAL_ACTION_TAG
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object RunPluginLoadClosure3 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter = buildAction.run {
    nameAliases("Reveal in Terminal", "Show in Terminal", "Select in Terminal")

    tags(REVEAL_IN_INTERNAL_ACTION_TAG)

    val file = required(TerminalFileAddress)
    val window = required(FleetDataKeys.window)

    // Returning early skips the callback call below, so a hidden action has nothing to run.
    dynamic presenter@{
      if (!canOpenTerminal()) {
        hidden = true
        return@presenter
      }

      callback { 
        coroutineScope.launch {
          // Both required values are read only when the launched coroutine runs, not when the
          // action is built.
          navigate(terminalViewTypeId, TerminalLocation.New(getValue(file)), ShowOpts(window = getValue(window)))
        }
      }
    }
  }
}

/*
 * Contributes a goto-panel action that opens the keymap selection provider, with alternative
 * titles as aliases and the supervisor tag. It also registers that provider's factory under the
 * same ID that the action lists in providerIds.
 */
package fleet.plugins.keymap.frontend

import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope

import elnovia.model.FleetActionIds

internal fun ContributionScope.gotoKeymap() {
  actions(
    showGotoProviderAction(
      actionId = FleetActionIds.ShowGotoKeymapPanel.id,
      title = "Select Keymap…",
      providerIds = listOf(GotoKeymapProvider.ID),
      aliases = listOf("Select Shortcut Scheme…", "Select Hotkey Scheme…", "Select Key Binding Scheme…"),
      tags = listOf(SUPERVISOR_TAG)
    ),
  )

  gotoProviderFactory(GotoKeymapProvider.ID, GotoKeymapProvider)
}

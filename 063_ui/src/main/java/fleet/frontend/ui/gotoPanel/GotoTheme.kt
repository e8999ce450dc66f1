package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.SUPERVISOR_TAG
import elnovia.model.FleetActionIds

/**
 * Shared by the action's display name and its keyword list, so the shown label stays searchable by
 * its own text.
 */
private const val selectColorTheme = "Color Theme…"

val showGotoThemePanelAction =
  showGotoProviderAction(
    FleetActionIds.ShowGotoThemePanel.id,
    selectColorTheme,
    providerIds = listOf(GotoThemeProvider.ID),
    // Both spellings are listed so that search finds the action either way.
    aliases = listOf("Colour Theme…", "Color Theme…"),
    tags = listOf(SUPERVISOR_TAG),
  )

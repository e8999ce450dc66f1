package fleet.frontend.ui.gotoPanel

import fleet.dock.api.ThemeId

/** An entry of the color theme panel: a theme to switch to, or the action that edits the current one. */
sealed interface GotoThemeItem {
  /** The theme [id]; [isDefaultTheme] puts it in the group of the default themes. */
  data class Theme(val id: ThemeId, val isDefaultTheme: Boolean) : GotoThemeItem

  /** Opens the current color theme for editing. */
  data object EditThemeAction : GotoThemeItem
}

package fleet.plugins.collaboration.frontend

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.MenuItem
import elnovia.model.ThemeKey
import fleet.compose.theme.components.copy as copyMenuItem

/**
 * The collaboration menus restyle action entries with `.copy(backgroundColor = …)`: the toolkit's
 * [copyMenuItem] (the same entry drawn on another background), reachable here without an import.
 */
internal fun MenuItem.Action.copy(backgroundColor: ThemeKey<Color>? = this.backgroundColor): MenuItem.Action =
  copyMenuItem(backgroundColor = backgroundColor)

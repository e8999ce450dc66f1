package fleet.reporting.fahrplan.ui

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.ThemeKey

internal fun Fahrplan.Node.barColor(): ThemeKey<Color> =
  when {
    // Status is checked before the name, so a failed, unfinished or cancelled "change " node still
    // gets its status color.
    status is Fahrplan.Node.Status.Failed -> ThemeKeys.terminalAnsiBackgroundRed
    status == Fahrplan.Node.Status.NotCompleted -> ThemeKeys.terminalAnsiBackgroundCyan
    status == Fahrplan.Node.Status.Cancelled -> ThemeKeys.terminalAnsiBackgroundMagenta
    name.startsWith("change ") -> ThemeKeys.terminalAnsiBackgroundBrightRed
    isScope -> ThemeKeys.terminalAnsiBackgroundYellow
    else -> ThemeKeys.terminalAnsiBackgroundGreen
  }

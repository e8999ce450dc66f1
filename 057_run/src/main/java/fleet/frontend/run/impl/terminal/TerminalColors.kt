package fleet.frontend.run.impl.terminal

import androidx.compose.ui.graphics.Color
import fleet.api.exec.TerminalColor
import fleet.compose.theme.keys.ThemeKeys

internal val terminalColorFills = listOf(
  ThemeKeys.terminalAnsiBackgroundBlack,
  ThemeKeys.terminalAnsiBackgroundRed,
  ThemeKeys.terminalAnsiBackgroundGreen,
  ThemeKeys.terminalAnsiBackgroundYellow,
  ThemeKeys.terminalAnsiBackgroundBlue,
  ThemeKeys.terminalAnsiBackgroundMagenta,
  ThemeKeys.terminalAnsiBackgroundCyan,
  ThemeKeys.terminalAnsiBackgroundWhite,
  ThemeKeys.terminalAnsiBackgroundBrightBlack,
  ThemeKeys.terminalAnsiBackgroundBrightRed,
  ThemeKeys.terminalAnsiBackgroundBrightGreen,
  ThemeKeys.terminalAnsiBackgroundBrightYellow,
  ThemeKeys.terminalAnsiBackgroundBrightBlue,
  ThemeKeys.terminalAnsiBackgroundBrightMagenta,
  ThemeKeys.terminalAnsiBackgroundBrightCyan,
  ThemeKeys.terminalAnsiBackgroundBrightWhite,
)

internal val terminalColorTexts = listOf(
  ThemeKeys.terminalAnsiTextBlack,
  ThemeKeys.terminalAnsiTextRed,
  ThemeKeys.terminalAnsiTextGreen,
  ThemeKeys.terminalAnsiTextYellow,
  ThemeKeys.terminalAnsiTextBlue,
  ThemeKeys.terminalAnsiTextMagenta,
  ThemeKeys.terminalAnsiTextCyan,
  ThemeKeys.terminalAnsiTextWhite,
  ThemeKeys.terminalAnsiTextBrightBlack,
  ThemeKeys.terminalAnsiTextBrightRed,
  ThemeKeys.terminalAnsiTextBrightGreen,
  ThemeKeys.terminalAnsiTextBrightYellow,
  ThemeKeys.terminalAnsiTextBrightBlue,
  ThemeKeys.terminalAnsiTextBrightMagenta,
  ThemeKeys.terminalAnsiTextBrightCyan,
  ThemeKeys.terminalAnsiTextBrightWhite,
)

internal fun TerminalColor.RGB.toElnoviaColor(): Color {
  return Color(r / 255f, g / 255f, b / 255f, 1f)
}

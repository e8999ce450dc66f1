/*
 * Lists the banner styles, each pairing an icon key with theme keys for border and fill colours.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal enum class BannerType(
  val iconKey: ThemeKey<String>,
  val iconPaletteKey: ThemeKey<Color>? = null,
  val border: ThemeKey<Color>,
  val fill: ThemeKey<Color>,
  val animated: Boolean = false,
) {
  /**
   * Progress shares the warning border and fill with Warning, and it is the only entry with
   * animated set to true.
   */
  Progress(
    iconKey = IconKeys.Progress,
    border = ThemeKeys.bannerBorderWarning,
    fill = ThemeKeys.bannerBackgroundWarning,
    animated = true,
  ),
  Warning(
    iconKey = IconKeys.Warning,
    border = ThemeKeys.bannerBorderWarning,
    fill = ThemeKeys.bannerBackgroundWarning,
  ),
  /**
   * Success is the only entry that sets iconPaletteKey; the other entries leave it null.
   */
  Success(
    iconKey = IconKeys.NoProblemsFound,
    iconPaletteKey = ThemeKeys.problemsWidgetCheckmarkForeground,
    border = ThemeKeys.bannerBorderPositive,
    fill = ThemeKeys.bannerBackgroundPositive,
  ),
}

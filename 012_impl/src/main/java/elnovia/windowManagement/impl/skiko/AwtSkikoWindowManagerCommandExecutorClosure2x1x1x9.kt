package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Theme
import elnovia.windowManagement.extensions.Themes

/** The desktop's theme now, as the OS theme detector reads it. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x9 : (Unit) -> Theme {
  override fun invoke(it: Unit): Theme = if (AwtSkikoWindowManager.osThemeDetector.isDark()) Themes.dark else Themes.light
}

package elnovia.windowManagement.impl.skiko

import java.awt.GraphicsEnvironment

/** The desktop's theme can be followed wherever there is a desktop: OsThemeDetector reads it on macOS, Windows and GTK. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x8 : (Unit) -> Boolean {
  override fun invoke(it: Unit): Boolean = !GraphicsEnvironment.isHeadless()
}

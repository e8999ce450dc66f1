package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.impl.skiko.themes.OsThemeDetector

internal object AwtSkikoWindowManagerOsThemeDetectorClosure2x1 : () -> OsThemeDetector {
  override fun invoke(): OsThemeDetector = OsThemeDetector()
}

/*
 * Lazily creates the OS theme detector inside a tracing span named osThemeDetector, using the
 * AwtSkikoWindowManagerOsThemeDetectorClosure2x1 block.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span
import elnovia.windowManagement.impl.skiko.themes.OsThemeDetector

internal object AwtSkikoWindowManagerOsThemeDetectorClosure2 : () -> OsThemeDetector {
  override fun invoke(): OsThemeDetector = span("osThemeDetector", block = AwtSkikoWindowManagerOsThemeDetectorClosure2x1)
}

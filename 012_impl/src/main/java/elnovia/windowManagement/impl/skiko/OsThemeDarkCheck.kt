/*
 * Reports whether the OS theme is dark, using the manager's theme detector.
 */
package elnovia.windowManagement.impl.skiko

internal val OsThemeDarkCheck: () -> Boolean = { AwtSkikoWindowManager.osThemeDetector.isDark() }

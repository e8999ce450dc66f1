/*
 * Stores a theme's file content and id in local storage each time it is invoked with a theme; the
 * coroutine scope argument is not used.
 */
package fleet.frontend.theme

import fleet.dock.api.LocalStorage
import fleet.dock.api.putString
import fleet.themes.FleetTheme
import fleet.themes.readThemeFile
import kotlinx.coroutines.CoroutineScope

// Keeps the theme's file content and id in local storage
internal class ThemesThemeWorkersClosure2x3x4(
  private val localStorage: LocalStorage,
) : suspend (CoroutineScope, FleetTheme) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, theme: FleetTheme) {
    val content = readThemeFile(theme)
    // When reading the theme file gives null, neither key is written.
    if (content != null) {
      localStorage.putString(PreservedThemeContentLocalStorageKey, content)
      localStorage.putString(PreservedThemeIdLocalStorageKey, theme.id.id)
    }
  }
}

/*
 * Switches to the theme whose id is each emitted settings string, passing false to switchToTheme.
 */
package fleet.frontend.theme

import fleet.dock.api.ThemeId
import kotlinx.coroutines.flow.FlowCollector

internal object ThemesThemeWorkersClosure1x2 : FlowCollector<String> {
  override suspend fun emit(themeSetting: String) {
    switchToTheme(ThemeId(themeSetting), false)
  }
}

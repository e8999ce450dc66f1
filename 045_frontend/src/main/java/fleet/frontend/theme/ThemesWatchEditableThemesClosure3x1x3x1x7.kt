/*
 * Database change callback that removes a theme by an id it captures directly, not through a
 * FleetTheme.
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.api.ThemeId

internal class ThemesWatchEditableThemesClosure3x1x3x1x7(private val themeId: ThemeId) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.removeTheme(themeId)
  }
}

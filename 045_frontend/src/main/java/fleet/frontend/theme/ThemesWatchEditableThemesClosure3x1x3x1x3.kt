/*
 * Database change callback that calls removeTheme with the id of the captured FleetTheme.
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.ChangeScope
import fleet.themes.FleetTheme

internal class ThemesWatchEditableThemesClosure3x1x3x1x3(private val theme: FleetTheme) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.removeTheme(theme.id)
  }
}

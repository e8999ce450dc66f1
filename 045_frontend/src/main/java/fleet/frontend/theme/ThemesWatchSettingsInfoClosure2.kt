/*
 * Supplies the set of all theme ids, produced fresh by each call.
 */
package fleet.frontend.theme

import fleet.dock.api.ThemeId

internal object ThemesWatchSettingsInfoClosure2 : () -> Set<ThemeId> {
  override fun invoke(): Set<ThemeId> =
    allThemesIds()
}

/*
 * Queries the theme entity whose id attribute matches the given id and keeps only non-editable
 * ones. For each resulting theme, it reads the theme file and saves the content and id under two
 * local storage keys.
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.entity
import fleet.dock.api.LocalStorage
import fleet.dock.api.ThemeId
import fleet.dock.api.putString
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.filter
import fleet.kernel.rete.map
import fleet.kernel.rete.queryNotNull
import fleet.themes.readThemeFile

/**
 * Keeps the content and id of the selected non-editable theme in local storage.
 */
internal class ThemesThemeWorkersClosure2x3(private val localStorage: LocalStorage) : suspend (ThemeId) -> Unit {
  override suspend fun invoke(themeId: ThemeId) {
    val query =
      queryNotNull { entity(FleetThemeEntity.idAttr, themeId) }.filter { !it.editable }.map { it.theme }
    query.collectLatest { theme ->
      val themePreservedContent = readThemeFile(theme)
      // A null read skips both writes, so storage keeps the previously saved content and id
      // together.
      if (themePreservedContent != null) {
        localStorage.putString(PreservedThemeContentLocalStorageKey, themePreservedContent)
        localStorage.putString(PreservedThemeIdLocalStorageKey, theme.id.id)
      }
    }
  }
}

/*
 * Rebuilds every ThemeEntity in one change: it deletes all existing entities, creates one per
 * available theme, then adds a fixed, non-editable "Sync with OS" entry.
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.api.ThemeId

internal class ThemesWatchSettingsInfoClosure3x1(private val availableThemes: Map<ThemeId, String>) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.run {
      ThemeEntity.all().forEach { delete(it) }
      availableThemes.forEach { (themeId, themeName) ->
        ThemeEntity.new {
          it[ThemeEntity.themeIdAttr] = themeId
          it[ThemeEntity.nameAttr] = themeName
          // A theme is marked editable only when its id has a parent.
          it[ThemeEntity.isEditableAttr] = themeId.parent() != null
        }
      }
      ThemeEntity.new {
        it[ThemeEntity.themeIdAttr] = SYNC_WITH_OS
        it[ThemeEntity.nameAttr] = "Sync with OS"
        it[ThemeEntity.isEditableAttr] = false
      }
    }
  }
}

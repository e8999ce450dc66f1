package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.ThemeEntity

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x1 : Function1<LazySettingsDocument, Map<Any, String>> {
  override fun invoke(it: LazySettingsDocument): Map<Any, String> {
    // The sync-with-OS entry goes last; non-editable themes come before editable ones, then by name.
    val allThemes: List<ThemeEntity> = ThemeEntity.all().sortedWith(
      compareBy<ThemeEntity>({ it.themeId == SYNC_WITH_OS }, ThemeEntity::isEditable, ThemeEntity::name)
    )
    // Keys follow the sorted order, so the option names keep it; a duplicate id keeps its last
    // name.
    return allThemes.associateBy({ it.themeId.id }, ThemeEntity::name)
  }
}

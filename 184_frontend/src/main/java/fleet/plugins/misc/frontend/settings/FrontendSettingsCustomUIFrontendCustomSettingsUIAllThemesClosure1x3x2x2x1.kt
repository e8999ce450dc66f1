package fleet.plugins.misc.frontend.settings

import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.ThemeEntity

/** The theme that follows the OS sorts after all others. */
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIAllThemesClosure1x3x2x2x1 : (ThemeEntity) -> Comparable<*>? {
  override fun invoke(theme: ThemeEntity): Comparable<*>? = theme.themeId == SYNC_WITH_OS
}

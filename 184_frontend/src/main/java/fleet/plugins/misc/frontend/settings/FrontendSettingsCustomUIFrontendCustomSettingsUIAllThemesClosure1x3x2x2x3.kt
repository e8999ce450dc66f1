package fleet.plugins.misc.frontend.settings

import fleet.frontend.theme.ThemeEntity

/** Themes of one kind sort by name. */
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIAllThemesClosure1x3x2x2x3 : (ThemeEntity) -> Comparable<*>? {
  override fun invoke(theme: ThemeEntity): Comparable<*>? = theme.name
}

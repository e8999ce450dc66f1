package fleet.plugins.misc.frontend.settings

import fleet.frontend.theme.ThemeEntity

/** Built-in themes sort before editable ones. */
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIAllThemesClosure1x3x2x2x2 : (ThemeEntity) -> Comparable<*>? {
  override fun invoke(theme: ThemeEntity): Comparable<*>? = theme.isEditable
}

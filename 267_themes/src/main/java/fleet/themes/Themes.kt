/*
 * Declares fixed theme constants, each wrapping a ThemeId string, picks the default dark theme as
 * DEFAULT_THEME and collects all five into BUNDLED_THEMES.
 */
package fleet.themes

import fleet.dock.api.ThemeId

val THEME_DEFAULT_DARK = FleetTheme(ThemeId("dark"), isBundled = true)

val THEME_DEFAULT_LIGHT = FleetTheme(ThemeId("light"), isBundled = true)

val THEME_ISLANDS_DARK = FleetTheme(ThemeId("islands_dark"), isBundled = false)

val THEME_ISLANDS_LIGHT = FleetTheme(ThemeId("islands_light"), isBundled = false)

private val DARK_PURPLE_THEME = FleetTheme(ThemeId("dark_purple"))

val DEFAULT_THEME = THEME_DEFAULT_DARK

/**
 * This set is the only public way to reach the private dark purple theme.
 */
val BUNDLED_THEMES = setOf(THEME_DEFAULT_DARK, THEME_DEFAULT_LIGHT, THEME_ISLANDS_DARK, THEME_ISLANDS_LIGHT, DARK_PURPLE_THEME)

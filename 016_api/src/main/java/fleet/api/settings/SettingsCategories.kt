package fleet.api.settings

/** The settings categories that settings groups of several plugins share. */
object SettingsCategories {
  val tools: SettingsCategory.TopLevel = SettingsCategory.TopLevel("tools")
  val toolsOnReformat: SettingsCategory.Subcategory = SettingsCategory.Subcategory("toolsOnReformat", tools)
  val toolchains: SettingsCategory.TopLevel = SettingsCategory.TopLevel("toolchains")
}

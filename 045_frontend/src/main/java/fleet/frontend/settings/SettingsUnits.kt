/*
 * Declares the units a setting's value can be shown in, with display names.
 */
package fleet.frontend.settings

sealed class SettingsUnits(
  val presentableName: String,
) {
  data object MS : SettingsUnits("ms")
  data object MINUTES : SettingsUnits("minutes")
}
